/*
 * Contract for importing message definitions read from an Excel file.
 */
package com.mb.mci.common.transducer.db;

import java.io.File;

public interface TransduceUtil {

	public void excelFileImport(File file);
}

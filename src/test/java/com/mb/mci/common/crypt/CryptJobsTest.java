/*
 * Checks the MAC and password routines against fixed inputs and outputs. The file MAC case reuses
 * the keys and data of the block MAC case, so both must produce the same ten digits.
 */
package com.mb.mci.common.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dsaMacOfBlocksAndKeys() throws Exception {
		// one block "12345" padded to "1234500000"; two blocks chain the keys and move the shift index
		assertEquals("9271461666", new String(DSAEncryption.DSAProcessNew("12345".getBytes(), "1111111111".getBytes(), "2222222222".getBytes())));
		// Eleven digits span two 10-byte blocks, and DSAProcess must agree with DSAProcessNew on
		// this input.
		assertEquals("7454296295", new String(DSAEncryption.DSAProcessNew("12345678901".getBytes(), "1234567890".getBytes(), "9876543210".getBytes())));
		assertEquals("7454296295", new String(DSAEncryption.DSAProcess("12345678901".getBytes(), "1234567890".getBytes(), "9876543210".getBytes())));
	}

	@Test
	public void kftcMacWrittenIntoLastLine() throws Exception {
		File f = tmp.newFile("kftc.dat");
		List<String> lines = Arrays.asList("H0001", "A12345XX67890", "A  1  XX     ", "T0002");
		Files.write(f.toPath(), lines);
		// fields 1-5 and 8-5 of each record, spaces dropped: "12345678901"
		File out = KFTC_DSAEncryption.srcFileMacGeneration(f, new String[] {"1-5", "8-5"}, "1234567890", "9876543210", 10, 20);
		// The trailer gets the MAC that DSAProcessNew gives for "12345678901" with the same keys,
		// placed after "T0002" padded to ten characters.
		assertEquals(Arrays.asList("H0001", "A12345XX67890", "A  1  XX     ", "T0002     7454296295"), Files.readAllLines(out.toPath()));
		// The file is rewritten in place, and the same path is returned.
		assertEquals(f.getAbsolutePath(), out.getAbsolutePath());

		// With only a header and a trailer there are no records: the file comes back unchanged,
		// and no "_temp" file is left behind.
		File two = tmp.newFile("two.dat");
		Files.write(two.toPath(), Arrays.asList("H0001", "T0000"));
		assertEquals(two, KFTC_DSAEncryption.srcFileMacGeneration(two, new String[] {"1-5"}, "1234567890", "9876543210", 10, 20));
		assertEquals(Arrays.asList("H0001", "T0000"), Files.readAllLines(two.toPath()));
		assertFalse(new File(two.getAbsolutePath() + "_temp").exists());
	}

	@Test
	public void hannetPassword() {
		assertEquals("7GI5E6QJQX7ED6A8B3", HANNET_FTP_Encryption.encPwd("HONGKILDONG", "GOODNEWS", "0131013007"));
		// Lower-case and upper-case inputs give the same password, so the inputs are compared
		// case-insensitively.
		assertEquals("7GI5E6QJQX7ED6A8B3", HANNET_FTP_Encryption.encPwd("hongkildong", "goodnews", "0131013007"));
	}
}

/*
 * Key names for a server's bind port, description and name.
 */
package com.mb.mci.pattern.online.constraint;

public enum ServerConst {
	BIND_PORT, // Bind Port
	DESC,
	NAME
}

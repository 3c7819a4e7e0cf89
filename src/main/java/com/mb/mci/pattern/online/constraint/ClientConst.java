package com.mb.mci.pattern.online.constraint;

/**
 * Setting keys for a client context, matching element names that XmlContextLoader reads.
 */
public enum ClientConst {
	TIME_OUT_SEC, // 응답대기 제한시간
	IP, // Peer IP Address
	PORT, // Peer Port number
	SEQ, 
	DESC, 
	NAME
}

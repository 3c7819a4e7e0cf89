/*
 * Writes a message's length as zero-padded decimal text into a fixed position of its byte array.
 */
package com.mb.mci.common.adjustment;

import org.apache.commons.lang3.StringUtils;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringLengthAdjust implements LengthAdjust{

    private static final Logger logger = LoggerFactory.getLogger(StringLengthAdjust.class);

    int lengthOffset;
    int lengthFieldLength;

    int sliceOffset;
    int addup;

    public void setLengthFieldLength(int lengthFieldLength) {
        this.lengthFieldLength = lengthFieldLength;
    }
    
    public void setLengthOffset(int lengthOffset) {
        this.lengthOffset = lengthOffset;
    }
    public void setSliceOffset(int sliceOffset) {
        this.sliceOffset = sliceOffset;
    }
    public void setAddup(int addup) {
        this.addup = addup;
    }
    /**
     * Counts the bytes from sliceOffset to the end and adds addup. The digits are written at
     * lengthOffset, in place in the caller's array, which is also returned. Example: a 100-byte
     * buffer with sliceOffset 28, addup 0 and lengthFieldLength 8 gets "00000072" written at
     * lengthOffset.
     */
    public byte[] write(byte []buff) {

        ChannelBuffer adjustBuff = ChannelBuffers.wrappedBuffer(buff);
        adjustBuff.readerIndex(sliceOffset);

        int length = adjustBuff.readableBytes() + addup;

        logger.info("length : {}", StringUtils.leftPad(String.valueOf(length), lengthFieldLength, '0'));
        adjustBuff.setBytes(lengthOffset, StringUtils.leftPad(String.valueOf(length), lengthFieldLength, '0').getBytes());

        adjustBuff.readerIndex(0);

        return adjustBuff.array();
    }


}

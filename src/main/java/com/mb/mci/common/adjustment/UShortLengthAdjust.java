/*
 * Stamps a message's length into its byte array as the unsigned-short bytes TypeConversion
 * produces; unlike the string variant it has no field-width setting.
 */
package com.mb.mci.common.adjustment;

import com.mb.mci.common.transducer.tool.TypeConversion;
import com.mb.mci.common.util.HexViewer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class UShortLengthAdjust implements LengthAdjust{

    int lengthOffset;

    int sliceOffset;
    int addup;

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
     * The length is the byte count from sliceOffset to the end plus addup. Its bytes are written
     * at lengthOffset of the caller's array, which is changed in place and returned.
     */
    public byte[] write(byte []buff) {

        ChannelBuffer adjustBuff = ChannelBuffers.wrappedBuffer(buff);
        adjustBuff.readerIndex(sliceOffset);

        int length = adjustBuff.readableBytes() + addup;

        adjustBuff.setBytes(lengthOffset, TypeConversion.toUnsignedShortbytes(length));

        adjustBuff.readerIndex(0);

        return adjustBuff.array();

    }
    /**
     * Demo: the 16-byte text with lengthOffset 4 and sliceOffset 6 gives length 16 - 6 = 10,
     * written from byte 4, where the xx placeholder sits. The hex is printed before and after.
     */
    public static void main(String[] args)  {
        String msgStr = "0000xx0000000000";
        ChannelBuffer bb = ChannelBuffers.buffer(msgStr.getBytes().length);
        bb.writeBytes(msgStr.getBytes());

        UShortLengthAdjust adjust = new UShortLengthAdjust();
        adjust.setLengthOffset(4);
        adjust.setSliceOffset(6);

        try {
            System.out.println(HexViewer.view(bb.array()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte result[] = adjust.write(bb.array());

        try {
            System.out.println(HexViewer.view(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

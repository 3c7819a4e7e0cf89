/*
 * Wraps each inbound ChannelBuffer in an MCIMessage whose transaction code and optional sequence
 * come from pluggable extractors, keeping the raw buffer bytes as the message data and the channel
 * id as its channel; other messages pass through. The extractors must be set through the setters
 * before decoding starts.
 */
package com.mb.mci.common.codec;

import com.mb.mci.common.extractor.IDExtractor;
import com.mb.mci.common.extractor.SeqExtractor;
import com.mb.mci.common.message.MCIMessage;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MCIMessageDataDecoder extends OneToOneDecoder
{

	private static Logger logger = LoggerFactory.getLogger( MCIMessageDataDecoder.class );

	IDExtractor idExtractor;
	SeqExtractor seqExtractor;

	public IDExtractor getIdExtractor()
	{
		return idExtractor;
	}

	public void setIdExtractor( IDExtractor idExtractor )
	{
		this.idExtractor = idExtractor;
	}

	public SeqExtractor getSeqExtractor()
	{
		return seqExtractor;
	}

	public void setSeqExtractor( SeqExtractor seqExtractor )
	{
		this.seqExtractor = seqExtractor;
	}

	@Override
	protected Object decode( ChannelHandlerContext ctx, Channel channel, Object msg ) throws Exception
	{

		if (msg instanceof ChannelBuffer) {
			ChannelBuffer buffer = (ChannelBuffer) msg;
			byte[] data = new byte[buffer.readableBytes()];
			// getBytes copies from absolute index 0 without moving the reader index, so the
			// extractors receive the buffer with its reader index untouched.
			buffer.getBytes( 0, data );

			MCIMessage mciMsg = new MCIMessage();

			String tranCode = idExtractor.extract( buffer );
			mciMsg.setTran_code( tranCode );

			// The sequence extractor is optional; without it the sequence stays unset.
			if (seqExtractor != null) {

				mciMsg.setTran_seq( seqExtractor.extract( tranCode, buffer ) );
			}
			mciMsg.setTran_channel( channel.getId() + "" );

			mciMsg.setData( data );

			return mciMsg;
		} else {
			return msg;
		}

	}

}

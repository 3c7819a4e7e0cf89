/*
 * Holds settings for Netty's DelimiterBasedFrameDecoder and builds a new decoder from them on each
 * createChannelHandler call. Only the values current at that call are used, so the setters must
 * run first. maxFrameLength stays 0 unless set, stripDelimiter defaults to true and failFast to
 * false.
 */
package com.mb.mci.common.codec.factory;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;

/**
 * 구분자로 구분되는 각 라인별로 사용 하기 위한 필터 디코딩 처리
 * 생성자가 ChannelBuffer[] 갯수에 따라 다양함. 
 * setDelimiters(ChannelBuffer[])를 위한 별도의 Factory 생성
 */
public class DelimiterBasedFrameDecoderFactory implements ChannelHandlerFactory {
	
	private int maxFrameLength;
	private boolean stripDelimiter = true;
	private boolean failFast = false;
	private ChannelBuffer[] delimiters;
	
	public DelimiterBasedFrameDecoderFactory(){
	
	}
	
	public void setDelimiters(ChannelBuffer...delimiters){
		// Copies the array, so later changes to the caller's array leave this factory untouched;
		// the buffers themselves are still shared.
		this.delimiters = new ChannelBuffer[delimiters.length];
		for(int i=0;i<delimiters.length;i++)
			this.delimiters[i] = delimiters[i];
		
	}
	
	public void setMaxFrameLength(int maxFrameLength){
		this.maxFrameLength = maxFrameLength;
	}
	
	public void setStripDelimiter(boolean stripDelimiter){
		this.stripDelimiter = stripDelimiter;
	}
	
	public void setFailFast(boolean failFast){
		this.failFast = failFast;
	}
	
	@Override
	public ChannelHandler createChannelHandler() {
		return new DelimiterBasedFrameDecoder(maxFrameLength,stripDelimiter,failFast,this.delimiters);
	}

}

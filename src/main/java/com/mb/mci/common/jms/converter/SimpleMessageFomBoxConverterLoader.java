package com.mb.mci.common.jms.converter;

import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.loader.MessageFormBoxLoader;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

/**
 * MessageForm 을 Loader 해주는 프로시저.
 *
 */
public class SimpleMessageFomBoxConverterLoader implements  DisposableBean, MessageFormBoxConverterLoader {
	private static Logger logger = LoggerFactory.getLogger(SimpleMessageFomBoxConverterLoader.class);
	volatile MessageFormBox messageFormBox;
	MessageFormBoxLoader messageFormBoxLoader;
	boolean autoReloadBool;
	int reloadMinute;
	TimerTask task;
	Timer timer;

	public MessageFormBox getMessageFormBox(){
		return messageFormBox;
	}
	
	public void setAutoReloadBool(boolean autoReloadBool) {
		this.autoReloadBool = autoReloadBool;
	}

	public void setReloadMinute(int reloadMinute) {
		this.reloadMinute = reloadMinute;
	}

	/**
	 * Requires setMessageFormBoxLoader first. It loads the box once and, with auto reload on,
	 * reloads it every reloadMinute minutes.
	 */
	public void loading(){
		messageFormBox = messageFormBoxLoader.formload();
		logger.info("load Message Infomation : {} " , messageFormBox);
		
		if (autoReloadBool) {
			task = new TimerTask() {
				@Override
				public void run() {
					// The new box replaces the old reference; callers holding the old box keep it.
					// A failed reload keeps the box already loaded and the timer running.
					try {
						messageFormBox = messageFormBoxLoader.formload() ;
						logger.info("load Message Infomation size : {}" , messageFormBox.size());
					} catch (RuntimeException e) {
						logger.error("load Message Infomation Exception : ", e);
					}
				}
			};
			timer = new Timer();
			// Minutes become milliseconds: reloadMinute 1 gives 60000. A period of zero or less is
			// rejected by Timer, so reloadMinute must be at least 1 here.
			timer.scheduleAtFixedRate(task, reloadMinute * 1000 * 60 , reloadMinute * 1000 * 60) ;
		}
	}

	public void setMessageFormBoxLoader(MessageFormBoxLoader messageFormBoxLoader) {
		this.messageFormBoxLoader = messageFormBoxLoader;
	}

	/** 
	 * bean destroy 호출시 자동 리 로딩을 수행하던  thread 가 있다면 멈추게 한다.
	 */
	@Override
	public void destroy() throws Exception {
		// Only present when auto reload was on. Cancelling it stops later reloads.
		if( task != null )
			task.cancel();
		// The timer's own thread ends only when the timer is cancelled.
		if( timer != null )
			timer.cancel();
	}



	
}

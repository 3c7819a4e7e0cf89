/*
 * Converts the Map body of an MCIMessage into fixed-layout ASCII bytes when a JMS message is read,
 * and parses those bytes back into a Map before a JMS message is built. Both directions use forms
 * looked up in a shared MessageFormBox. The key is a direction letter plus the transaction code:
 * "O" for reading, "I" for writing. loading must run after the loader is set and before any
 * conversion, since both conversion methods read messageFormBox directly. With auto-reload on, a
 * Timer thread swaps the box every reloadMinute minutes until destroy cancels it.
 */
package com.mb.mci.common.jms.converter;

import com.mb.mci.common.adjustment.LengthAdjust;
import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.transducer.engine.AsciiBaseTransductionEngine;
import com.mb.mci.common.transducer.engine.MapBaseListTransductionEngine;
import com.mb.mci.common.transducer.form.Infomation;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.loader.MessageFormBoxLoader;
import com.mb.mci.common.util.HexViewer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.SimpleMessageConverter;

/**
 *  ASCII 고정화 DATA 와 Map 으로 변환 지원하는 클래스.
 *
 */
public class MaptoAsciiTransduceConverter extends SimpleMessageConverter implements  DisposableBean, MessageFormBoxConverterLoader {

	private static Logger logger = LoggerFactory.getLogger(MaptoAsciiTransduceConverter.class);
	
	/**
	 * Optional; when null, the converted bytes are stored as the engine produced them.
	 */
	LengthAdjust lengthAdjust ;
	/**
	 * volatile so conversion threads see the box that the timer thread assigns, without locking.
	 */
	volatile MessageFormBox messageFormBox;
	MessageFormBoxLoader messageFormBoxLoader;
	/**
	 * Read only inside loading, so it must be set before loading is called.
	 */
	boolean autoReloadBool;
	/**
	 * Minutes used for both the first delay and the period; it must be positive when auto-reload
	 * is on, because Timer rejects a non-positive period.
	 */
	int reloadMinute;
	/**
	 * Set only when auto-reload is on; destroy checks both for null.
	 */
	TimerTask task;
	Timer timer;
	
	/**
	 * One instance of each engine serves every call: fromMessage uses maptypeEngine (Map to
	 * bytes), toMessage uses asciiEngine (bytes to Map).
	 */
	AsciiBaseTransductionEngine asciiEngine = new AsciiBaseTransductionEngine();
	MapBaseListTransductionEngine maptypeEngine = new MapBaseListTransductionEngine();
	

	public MessageFormBox getMessageFormBox(){
		return messageFormBox;
	}
	
	public void setLengthAdjust(LengthAdjust lengthAdjust) {
		this.lengthAdjust = lengthAdjust;
	}

	public void setAutoReloadBool(boolean autoReloadBool) {
		this.autoReloadBool = autoReloadBool;
	}

	public void setReloadMinute(int reloadMinute) {
		this.reloadMinute = reloadMinute;
	}

	public void loading(){
		// The first load runs on the caller's thread, so a loader exception leaves loading before
		// any timer is created.
		messageFormBox = messageFormBoxLoader.formload();
		logger.info("load Message Infomation : {} " , messageFormBox);
		
		if (autoReloadBool) {
			task = new TimerTask() {
				@Override
				public void run() {
					// Swaps the whole box reference. A call that already read the field keeps the
					// box it read.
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
			// Example: reloadMinute 5 gives 5 * 1000 * 60 = 300000 ms as both delay and period, so
			// the first reload comes five minutes after loading, not at once.
			timer.scheduleAtFixedRate(task, reloadMinute * 1000 * 60 , reloadMinute * 1000 * 60) ;
		}
	}

	public void setMessageFormBoxLoader(MessageFormBoxLoader messageFormBoxLoader) {
		this.messageFormBoxLoader = messageFormBoxLoader;
	}


   /**
    * mci messgae 에  map 을 byte 로 변환해서 data 로 설정해준다.
    */
	@Override	
	public Object fromMessage(Message message) throws JMSException, MessageConversionException {
		Object obj = super.fromMessage(message);
		MCIMessage mciMsg = null; 

		if(obj instanceof MCIMessage){
			mciMsg = (MCIMessage )obj;
		}
		// A non-MCIMessage payload and an unknown transaction code both end here; tran code 1234,
		// for example, needs a form under key O1234.
		if(mciMsg == null || messageFormBox.get("O"+mciMsg.getTran_code()) == null)
			throw new MessageConversionException("No message form for : " + obj);
		
		// Conversion works on the form that copidMessageForm returns, not on the box entry itself.
		MessageForm form = messageFormBox.get("O"+mciMsg.getTran_code()).copidMessageForm(); 		
		logger.info("TranCode : {} " , "O"+mciMsg.getTran_code());
		logger.info("I Context Cnt : {} O Context Cnt : {} " , form.getInContext().size() , form.getOutContext().size());
		
		Infomation infomation = form.getInfomation();
		
		// Overwrites the message's tran_source with the form's redirection agent name before the
		// body is converted.
		mciMsg.setTran_source(infomation.getRedirectionAgentName());
		
		byte[] data = null;
		// Errors while logging are caught and printed, so debug output does not stop the
		// conversion.
		if(logger.isDebugEnabled()){
			try {
				logger.debug("Before conversion : \n {}" , (Map)mciMsg.getDataObj());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		// Checked conversion errors are rethrown as MessageConversionException.
		try {
			// In context is passed first and out context second; toMessage passes them in the
			// reverse order.
			data = maptypeEngine.conversionToAsciiBytes( (Map)mciMsg.getDataObj() , form.getInContext() , form.getOutContext());
		} catch (ClassNotFoundException e) {
			throw new MessageConversionException("Map to ASCII conversion failed", e);
		} catch (UnsupportedEncodingException e) {
			throw new MessageConversionException("Map to ASCII conversion failed", e);
		} catch (MCIException e) {
			throw new MessageConversionException("Map to ASCII conversion failed", e);
		} catch (IOException e) {
			throw new MessageConversionException("Map to ASCII conversion failed", e);
		}
		
		// With no LengthAdjust set, the engine's bytes are stored unchanged.
		if(lengthAdjust != null)
			data = lengthAdjust.write(data);
		
		if(logger.isDebugEnabled()){
			try {
				logger.debug("After conversion : \n {}" , HexViewer.view(data));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
			
		// The bytes go into data, and the same MCIMessage instance is returned.
		mciMsg.setData(data);
		return mciMsg;
	}

	/**
    * mci messgae 에  byte[] 을 map 으로 변환해서 dataObj 설정해준다.
    */
	@Override
	public Message toMessage(Object object, Session session) throws JMSException, MessageConversionException {
		
		if(object instanceof MCIMessage){
			MCIMessage mciMsg = (MCIMessage)object;
			logger.debug("I"+mciMsg.getTran_code());
			if(messageFormBox.get("I"+mciMsg.getTran_code()) == null)
				throw new MessageConversionException("No message form for : I"+mciMsg.getTran_code());
			MessageForm form = messageFormBox.get("I"+mciMsg.getTran_code()).copidMessageForm();
			
			if(logger.isDebugEnabled()){
				try {
					logger.debug("Before conversion : \n {}" , HexViewer.view(mciMsg.getData()));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}			
			Map data = null ;
			try {
				// Out context is passed first and in context second, the reverse of fromMessage;
				// the engine's result is cast to Map.
				data = (Map)asciiEngine.conversionToMap(mciMsg.getData(), form.getOutContext(),form.getInContext());
			} catch (UnsupportedEncodingException e) {
				throw new MessageConversionException("ASCII to Map conversion failed", e);
			} catch (MCIException e) {
				throw new MessageConversionException("ASCII to Map conversion failed", e);
			} catch (IOException e) {
				throw new MessageConversionException("ASCII to Map conversion failed", e);
			}
			
			try {
				// setDataObj declares IOException, which is wrapped like the parse errors.
				mciMsg.setDataObj(data);
			} catch (IOException e) {
				throw new MessageConversionException("ASCII to Map conversion failed", e);
			}

			if(logger.isDebugEnabled()){
				try {
					logger.debug("After conversion : \n {}" , data);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			// The MCIMessage, now carrying the parsed Map, is handed to SimpleMessageConverter to
			// build the JMS message.
			return super.toMessage(mciMsg, session);
		}
		// Objects that are not MCIMessage skip the form lookup and are converted by the superclass
		// as they are.
		return super.toMessage(object, session);
	}

	
	/** 
	 * bean destroy 호출시 자동 리 로딩을 수행하던  thread 가 있다면 멈추게 한다.
	 */
	@Override
	public void destroy() throws Exception {
		// Cancelling the task stops any further runs of it.
		if( task != null )
			task.cancel();
		// The timer's own thread ends only when the timer is cancelled.
		if( timer != null )
			timer.cancel();
	}	
}

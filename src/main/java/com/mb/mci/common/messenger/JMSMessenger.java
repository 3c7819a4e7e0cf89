/*
 * Sends each message over JMS to the destination carried in the message's own tran_dest field,
 * using a shared send helper; any failure is logged, then passed on to the caller.
 */
package com.mb.mci.common.messenger;

import com.mb.mci.common.jms.MessageSendTemplate;
import com.mb.mci.common.message.MCIMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;

public class JMSMessenger implements Messenger{
	private JmsTemplate jmsTemplate;
    private static Logger logger = LoggerFactory.getLogger(JMSMessenger.class);

	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}
	
	public void transport(MCIMessage msg) throws Exception{
		try{
			MessageSendTemplate.sendMessageMCIM(jmsTemplate,msg,msg.getTran_dest());
		}catch(Exception e){
			logger.error("JMS Transport Exception ",e);
			// Rethrown so the caller still sees the failure.
			throw e;
		}
	}
}

package com.raltaro.jcenterprise.message;

import com.raltaro.framework.common.DnAck;

/**
 * web服务返回发送消息的协议结果
 */
public class DnSendMessageProtocol extends DnAck {
}

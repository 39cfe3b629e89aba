package com.raltaro.readfeedbackreply;

import com.raltaro.framework.common.DnAck;

/**
 * <P>
 * 功能描述：读取反馈回复的网络返回结果
 */

public class ReadFeedBackReply extends DnAck{

}

/*
 * Result type of the notice request, holding only what DnAck holds.
 */
package com.raltaro.jcenterprise;

import com.raltaro.framework.common.DnAck;

public class GetInfo extends DnAck {

}

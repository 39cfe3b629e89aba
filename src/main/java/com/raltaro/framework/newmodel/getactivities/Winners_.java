package com.raltaro.framework.newmodel.getactivities;

import java.io.Serializable;

/**
 * 活动获奖名单。JSON中 winners 的键是奖项名，PrizePaimingFragment 直接从原始应答读取各奖项，
 * 这里只作为对象随活动传递
 */
public class Winners_ implements Serializable {
}

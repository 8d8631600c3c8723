package com.solmetro.gt.wearsupport;

import com.solmetro.gt.common.BaseWearSupport;

/**
 * Uses the behaviour of {@link BaseWearSupport} unchanged.
 */
public class WearSupport extends BaseWearSupport {
}

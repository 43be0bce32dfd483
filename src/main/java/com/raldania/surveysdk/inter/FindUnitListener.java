/*
 * Receives the config looked up by findUnitTypeByTypeAndCode (null where the caller says so).
 */
package com.raldania.surveysdk.inter;

import com.raldania.surveysdk.model.ConfigPopupResponse;

public interface FindUnitListener {
    void onFindSucces(ConfigPopupResponse response);
}

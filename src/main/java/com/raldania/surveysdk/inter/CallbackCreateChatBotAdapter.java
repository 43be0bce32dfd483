/*
 * Receives the chatbot survey session with the form's sections and its first section, or an error
 * message.
 */
package com.raldania.surveysdk.inter;

import android.content.Context;

import com.raldania.surveysdk.Utils.UtilsChatbotSurvey;
import com.raldania.surveysdk.model.SurveyFormForOther.Questiondtos;
import com.raldania.surveysdk.model.SurveyFormForOther.Sectiondto;

import java.util.ArrayList;

public interface CallbackCreateChatBotAdapter {
    void onSuccess(UtilsChatbotSurvey utilsChatbotSurvey, Context context, ArrayList<Sectiondto> arrSection, Sectiondto sectiondto, Questiondtos questiondtos);

    void onError(String error);
}

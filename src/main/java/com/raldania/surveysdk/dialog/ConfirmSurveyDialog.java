/*
 * Invites the user to the survey. Agreeing tells the caller (onConfim) and runs callApis; the
 * disagree button puts the number on the campaign blacklist and logs the refusal, the close icon
 * only logs it, and both tell the caller (onClose). callApis creates the campaign survey when no
 * survey id is given yet (type 1), fetches the form and shows it in a SurveyDialog.
 */
package com.raldania.surveysdk.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.raldania.surveysdk.R;
import com.raldania.surveysdk.Utils.UtilsSurvey;
import com.raldania.surveysdk.api.BaseRequest;
import com.raldania.surveysdk.dialogUtils.DialogUtils;
import com.raldania.surveysdk.inter.onClick;
import com.raldania.surveysdk.model.CreateSurveyForOther.ResponseCreateSurveyForOther;
import com.raldania.surveysdk.model.SurveyAtt;
import com.raldania.surveysdk.model.SurveyFormForOther.ResponseSurveyFormForOther;
import com.raldania.surveysdk.model.request.CreateSurveyForCampaignRequest;
import com.raldania.surveysdk.model.request.GetSurveyFormForOtherRequest;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the survey invitation and, on agreement, drives the calls that lead to the survey form.
 * The host must set the activity, listener and title before the dialog is shown, because the
 * button handlers and callApis use them without checks. callApis either creates a survey and then
 * fetches its form, or fetches the form alone. A failure at any step goes through fail, and
 * success ends in a SurveyDialog shown on the activity. Server callbacks run on the main thread,
 * because BaseRequest builds the service that way.
 */
public class ConfirmSurveyDialog extends DialogFragment {
    /**
     * surveyId and surveyFormId start empty, which makes callApis create a campaign survey before
     * it fetches the form.
     */
    private String phone, idSurvey, channelSurveyId, businessId, surveyId = "", surveyFormId = "", disagreeText, contentTitle;
    private ArrayList<SurveyAtt> surveyAtts;
    private Integer typeSurvey;
    private AppCompatActivity activity;
    private onClick listener;

    /**
     * Passes empty survey and form ids, so agreeing always creates a new campaign survey first.
     */
    public static ConfirmSurveyDialog newInstance(String url, String phone, String idSurvey, String channelSurveyId, String businessId,
                                                  ArrayList<SurveyAtt> surveyAtts, Integer typeSurvey, String disagreeText) {
        return newInstance(url, phone, idSurvey, channelSurveyId, businessId, surveyAtts, typeSurvey, "", "", disagreeText);
    }

    /**
     * With both ids given, agreeing skips creation and fetches that form directly.
     */
    public static ConfirmSurveyDialog newInstance(String url, String phone, String idSurvey, String channelSurveyId, String businessId,
                                                  ArrayList<SurveyAtt> surveyAtts, Integer typeSurvey, String surveyId, String surveyFormId, String disagreeText) {
        ConfirmSurveyDialog dialog = new ConfirmSurveyDialog();
        dialog.phone = phone;
        dialog.idSurvey = idSurvey;
        dialog.channelSurveyId = channelSurveyId;
        dialog.businessId = businessId;
        dialog.surveyAtts = surveyAtts;
        dialog.typeSurvey = typeSurvey;
        dialog.surveyId = surveyId;
        dialog.surveyFormId = surveyFormId;
        dialog.disagreeText = disagreeText;
        return dialog;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setListener(onClick listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the standard dialog frame and applies the MY_DIALOG theme.
        setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_survey, container, false);
        UtilsSurvey.setTextview(view.findViewById(R.id.tv_title_survey), contentTitle, null, null, null);
        UtilsSurvey.setTextview(view.findViewById(R.id.tv_content_survey), UtilsSurvey.cauKhaoSat, null, null, null);
        UtilsSurvey.setImgview(view.findViewById(R.id.img_survey), view.findViewById(R.id.pr_load_img));
        View agree = view.findViewById(R.id.btn_agree);
        UtilsSurvey.setChangeSolidColorXml(agree);
        // The listener hears the agreement before the invitation closes. callApis then works
        // through the activity rather than this fragment, so it still runs after dismiss.
        agree.setOnClickListener(v -> {
            listener.onConfim();
            dismiss();
            callApis(phone, idSurvey, channelSurveyId, businessId, surveyAtts, typeSurvey, surveyId, surveyFormId);
        });
        TextView disagree = view.findViewById(R.id.btn_disagree);
        UtilsSurvey.setTextview(disagree, disagreeText, null, null, null);
        // Disagree passes "1" as the isCancel flag and the close icon passes "0"; both then tell
        // the listener and close.
        disagree.setOnClickListener(v -> refuse("1"));
        view.findViewById(R.id.img_close_survey).setOnClickListener(v -> refuse("0"));
        return view;
    }

    private void refuse(String isCancel) {
        // getDialog is read before dismiss, while this fragment still holds its dialog.
        UtilsSurvey.apiAddIsdnToSurveyIsdnBlacklistCampaign(activity, isCancel);
        listener.onClose(getDialog());
        dismiss();
    }

    public void callApis(String phone, String idSurvey, String channelSurveyId, String businessId, ArrayList<SurveyAtt> surveyAtts,
                         Integer typeSurvey, String surveyId, String surveyFormId) {
        // The progress dialog's callback is left empty. Every path below ends by dismissing the
        // dialog, either in fail or when the form is shown.
        DialogUtils.showProgressDialog(activity, UtilsSurvey.mLayoutProgressBar, UtilsSurvey.mIdProgressBar, dialog -> {
        });
        // A null or empty survey id means no form exists to fetch yet, so a survey is created for
        // this one phone number and the ids it returns are used.
        if (surveyId == null || surveyId.isEmpty()) {
            ArrayList<String> phones = new ArrayList<>();
            phones.add(phone);
            CreateSurveyForCampaignRequest request = new CreateSurveyForCampaignRequest(phones, idSurvey, channelSurveyId, false, businessId, surveyAtts);
            BaseRequest.getSurvey().createSurveyForCampaign(json(request)).enqueue(new Callback<ResponseCreateSurveyForOther>() {
                @Override
                public void onResponse(Call<ResponseCreateSurveyForOther> call, Response<ResponseCreateSurveyForOther> response) {
                    ResponseCreateSurveyForOther body = response.body();
                    // An HTTP error or a missing body shows the generic system error; a body whose
                    // error code is not "00" shows the server's own description instead.
                    if (!response.isSuccessful() || body == null) {
                        fail(UtilsSurvey.getmSystemError());
                    } else if (!"00".equals(body.getErrorCode())) {
                        fail(body.getDescription());
                    } else {
                        getForm(phone, body.getSurveyId(), body.getSurveyFormId());
                    }
                }

                @Override
                public void onFailure(Call<ResponseCreateSurveyForOther> call, Throwable t) {
                    fail(UtilsSurvey.getmSystemError());
                }
            });
        } else {
            getForm(phone, surveyId, surveyFormId);
        }
    }

    private void getForm(String phone, String surveyId, String surveyFormId) {
        GetSurveyFormForOtherRequest request = new GetSurveyFormForOtherRequest(surveyId, surveyFormId, phone);
        BaseRequest.getSurvey().getSurveyFormForOther(json(request)).enqueue(new Callback<ResponseSurveyFormForOther>() {
            @Override
            public void onResponse(Call<ResponseSurveyFormForOther> call, Response<ResponseSurveyFormForOther> response) {
                ResponseSurveyFormForOther body = response.body();
                // A missing or empty section list counts as failure before the error code is even
                // checked, so SurveyDialog opens only with at least one section.
                if (!response.isSuccessful() || body == null || body.getSectiondtos() == null || body.getSectiondtos().isEmpty()) {
                    fail(UtilsSurvey.getmSystemError());
                } else if (!"00".equals(body.getErrorcode())) {
                    fail(body.getDescription());
                } else {
                    // This is the only success path, and it dismisses the progress dialog. The new
                    // SurveyDialog takes the same listener and is added to UtilsSurvey's list of
                    // dialog fragments before being shown under the tag "2".
                    DialogUtils.dismissProgressDialog();
                    SurveyDialog dialog = SurveyDialog.newInstance(body.getSectiondtos(), surveyId, surveyFormId, phone);
                    dialog.setListener(listener);
                    UtilsSurvey.getDialogFragments().add(dialog);
                    dialog.show(activity.getSupportFragmentManager(), "2");
                }
            }

            @Override
            public void onFailure(Call<ResponseSurveyFormForOther> call, Throwable t) {
                fail(UtilsSurvey.getmSystemError());
            }
        });
    }

    private void fail(String message) {
        // Every failure path ends here, closing the progress dialog and showing a toast on the
        // activity, so the activity must still be set.
        DialogUtils.dismissProgressDialog();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Serializes any request object with Gson, logs the JSON under LOG_JSON and wraps it as an
     * application/json body; the method is package-visible.
     */
    static RequestBody json(Object request) {
        String json = new Gson().toJson(request);
        Log.d("LOG_JSON", json);
        return RequestBody.create(json, MediaType.parse("application/json"));
    }
}

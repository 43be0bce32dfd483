/*
 * Runs a survey chatbot. createSurvey stores display settings in static fields, looks up a score
 * config, and then runs one of two chains of JSON POST requests through BaseRequest.getSurvey(),
 * chosen by survey type. The campaign chain first checks whether the phone number may take the
 * survey, then creates the survey, waits one second and fetches the form; the direct chain skips
 * the check. Each step treats error code "00" as success; otherwise it forwards the server's
 * message, or the stored system error on HTTP or network failure, to the caller's
 * CallbackCreateChatBotAdapter. The form's first section comes back with a new UtilsChatbotSurvey
 * instance, which then holds the number, survey id and form id and collects answers, while static
 * helpers build score buttons or star icons coloured by ranges parsed from answer content.
 */
package com.raldania.surveysdk.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.Gson;
import com.raldania.surveysdk.R;
import com.raldania.surveysdk.api.BaseRequest;
import com.raldania.surveysdk.inter.CallbackCreateChatBotAdapter;
import com.raldania.surveysdk.inter.FindUnitListener;
import com.raldania.surveysdk.model.CheckIsdnSurveyCampaign.ResponseCheckIsdnSurveyCampaign;
import com.raldania.surveysdk.model.ConfigPopupResponse;
import com.raldania.surveysdk.model.CreateSurveyForOther.ResponseCreateSurveyForOther;
import com.raldania.surveysdk.model.SectionAnswerDTO;
import com.raldania.surveysdk.model.SurveyAtt;
import com.raldania.surveysdk.model.SurveyFormForOther.Answerdto;
import com.raldania.surveysdk.model.SurveyFormForOther.Questiondtos;
import com.raldania.surveysdk.model.SurveyFormForOther.ResponseSurveyFormForOther;
import com.raldania.surveysdk.model.SurveyFormForOther.Sectiondto;
import com.raldania.surveysdk.model.request.CheckIsdnSurveyCampaignRequest;
import com.raldania.surveysdk.model.request.CreateSurveyForCampaignRequest;
import com.raldania.surveysdk.model.request.CreateSurveyForOtherRequest;
import com.raldania.surveysdk.model.request.FindUnitTypeByTypeAndCodeRequest;
import com.raldania.surveysdk.model.request.GetSurveyFormForOtherRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instances hold per-session state (ids and collected answers); the static fields hold settings
 * shared by every instance and overwritten by each createSurvey call.
 */
public class UtilsChatbotSurvey {
    /**
     * These three start empty and are set only after the form request succeeds and the caller's
     * onSuccess has returned.
     */
    private String mIsdn = "";
    private String mSurveyId = "";
    private String mSurveyFormId = "";
    /**
     * Fallback message passed to onError for HTTP, network and malformed-form failures; set by
     * createSurvey.
     */
    public static String mSystemError = "";
    /**
     * Colour used for the progress indicator and for GradientDrawable backgrounds; it is unboxed
     * in those helpers, so createSurvey must have set it before they run.
     */
    public static Integer mColor;
    public static Integer mLayoutProgressBar;
    public static Integer mIdProgressBar;
    /**
     * Value 1 selects the campaign flow; apiSurveyForOther also sends this value, as a string, in
     * its create request.
     */
    public static int mTypeSurvey;
    /**
     * Image URL for setImgview; while it is empty, setImgview does nothing.
     */
    public static String mUrlImage = "";
    /**
     * Set by the config lookup in createSurvey: 1 when the configured value is "0", 0 for any
     * other non-empty value; it keeps its last value (default 0) when the lookup fails or returns
     * nothing.
     */
    public static int mNumber;
    /**
     * Config code sent with the SURVEY_CAMPAIGN_CONFIG lookup, picked from the survey type.
     */
    private static String codeTypeCampaign = "";

    /**
     * Answers gathered for this session, in order; removeSectionAnswerDTOS trims it back to a
     * given length.
     */
    public ArrayList<SectionAnswerDTO> sectionAnswerDTOS = new ArrayList<>();

    /**
     * Entry point: stores the shared settings and points BaseRequest at baseUrl. It then starts
     * the config lookup and the survey request chain without either waiting for the other, and all
     * results and errors reach iCreateChatBotAdapter unchanged.
     */
    public static void createSurvey(AppCompatActivity activity,
                                    String systemError,
                                    Integer color, Integer layoutProgressBar, Integer idProgressBar,
                                    String baseUrl,
                                    String isdn,
                                    String surveyName,
                                    String surveyChannel,
                                    String businessCodeOrSRVTYPEID,
                                    ArrayList<SurveyAtt> surveyAtts,
                                    Integer typeSurvey,
                                    CallbackCreateChatBotAdapter iCreateChatBotAdapter) {
        // mTypeSurvey must be stored before apiRestChatbot runs, because apiSurveyForOther reads
        // the static field, not its typeSurvey parameter.
        UtilsChatbotSurvey.mColor = color;
        mLayoutProgressBar = layoutProgressBar;
        mIdProgressBar = idProgressBar;
        mSystemError = systemError;
        mTypeSurvey = typeSurvey;

        // If BaseRequest yields no service after the URL is set, a toast asks the user to check
        // the URL and the flow stops there without calling iCreateChatBotAdapter.
        BaseRequest.setBaseUrl(baseUrl);
        if (BaseRequest.getSurvey() == null) {
            Toast.makeText(activity, "Kiểm tra lại url!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Per the inline comments, type 1 is the campaign survey and any other value is the direct
        // survey; apiRestChatbot makes the same split to choose its request chain.
        if (typeSurvey == 1) {
            //khảo sát theo chiến dịch
            codeTypeCampaign = "TYPE_POINT_CAMPAIGN";
        } else {
            //khảo sát trực tiếp
            codeTypeCampaign = "TYPE_POINT_BUSINESS";
        }

        // The catch covers only exceptions thrown while the two requests are being issued; their
        // callbacks run later, outside it.
        try {
            // Runs alongside apiRestChatbot below, so mNumber may change before or after the
            // survey form reaches the caller; code reading getNumber() cannot rely on either
            // order.
            findUnitTypeByTypeAndCode(activity,"SURVEY_CAMPAIGN_CONFIG",codeTypeCampaign ,
                    response -> {
                        // A "0" value gives mNumber 1 and any other value gives 0; a null response
                        // or an empty value leaves mNumber as it was.
                        if(response != null && !response.getValue().isEmpty()) {
                            mNumber = response.getValue().equals("0") ? 1 : 0;
                        }
                    });
            // The anonymous callback only passes each onSuccess and onError call on to
            // iCreateChatBotAdapter.
            apiRestChatbot(activity, systemError, layoutProgressBar, idProgressBar, isdn, surveyName, surveyChannel, businessCodeOrSRVTYPEID, surveyAtts, typeSurvey, new CallbackCreateChatBotAdapter() {
                @Override
                public void onSuccess(UtilsChatbotSurvey utilsChatbotSurvey,
                                      Context context, ArrayList<Sectiondto> arrSection, Sectiondto sectiondto, Questiondtos questiondtos) {
                    iCreateChatBotAdapter.onSuccess(utilsChatbotSurvey, context, arrSection, sectiondto, questiondtos);
                }

                @Override
                public void onError(String error) {
                    iCreateChatBotAdapter.onError(error);
                }
            });
        } catch (StringIndexOutOfBoundsException e) {
            Log.d("EX", e.getMessage());
        }
    }

    /**
     * Picks the request chain by typeSurvey: 1 goes through the eligibility check in
     * apiSurveyForCampaignRest, and any other value goes straight to apiSurveyForOther. The
     * wrappers forward every callback as is.
     */
    public static void apiRestChatbot(AppCompatActivity activity, String systemError, Integer mLayoutProgressBar, Integer mIdProgressBar, String isdn, String surveyName, String surveyChannel, String businessCodeOrSRVTYPEID, ArrayList<SurveyAtt> surveyAtts, Integer typeSurvey, CallbackCreateChatBotAdapter iCreateChatBotAdapter) {
        if (typeSurvey == 1) {
            apiSurveyForCampaignRest(activity, systemError, mLayoutProgressBar, mIdProgressBar, isdn, surveyName, surveyChannel, surveyAtts,
                    businessCodeOrSRVTYPEID, new CallbackCreateChatBotAdapter() {
                        @Override
                        public void onSuccess(UtilsChatbotSurvey utilsChatbotSurvey, Context context, ArrayList<Sectiondto> arrSection, Sectiondto sectiondto, Questiondtos questiondtos) {
                            iCreateChatBotAdapter.onSuccess(utilsChatbotSurvey, context, arrSection, sectiondto, questiondtos);
                        }

                        @Override
                        public void onError(String error) {
                            iCreateChatBotAdapter.onError(error);
                        }
                    });
        } else {
            apiSurveyForOther(activity, systemError, mLayoutProgressBar, mIdProgressBar, isdn, surveyName, surveyChannel, surveyAtts, businessCodeOrSRVTYPEID, new CallbackCreateChatBotAdapter() {
                @Override
                public void onSuccess(UtilsChatbotSurvey utilsChatbotSurvey, Context context, ArrayList<Sectiondto> arrSection, Sectiondto sectiondto, Questiondtos questiondtos) {
                    iCreateChatBotAdapter.onSuccess(utilsChatbotSurvey, context, arrSection, sectiondto, questiondtos);
                }

                @Override
                public void onError(String error) {
                    iCreateChatBotAdapter.onError(error);
                }
            });
        }
    }

    /**
     * Three requests, each started from the previous one's success: check whether the number may
     * take this campaign survey, create the survey for that one number, then fetch its form after
     * one second. A step with a code other than "00" reports the server's text and stops. An
     * unsuccessful HTTP status, an empty body or a network failure reports systemError.
     */
    private static void apiSurveyForCampaignRest(AppCompatActivity activity, String systemError, Integer mLayoutProgressBar, Integer mIdProgressBar, String isdn, String surveyName, String surveyChannel, ArrayList<SurveyAtt> surveyAtts, String businessCodeOrSRVTYPEID, CallbackCreateChatBotAdapter iCreateChatBotAdapter) {
        // The same number, business code and attributes are sent again in the create request, so
        // the check and the creation refer to the same target.
        CheckIsdnSurveyCampaignRequest checkIsdnSurveyCampaignRequest = new CheckIsdnSurveyCampaignRequest(isdn, businessCodeOrSRVTYPEID, surveyAtts);

        String json = new Gson().toJson(checkIsdnSurveyCampaignRequest);
        Log.d("LOG_JSON", json);
        // Each request body is the Gson JSON of a request object, logged under LOG_JSON before it
        // is sent.
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
        BaseRequest.getSurvey()
                .checkIsdnSurveyCampaign(body)
                .enqueue(new Callback<ResponseCheckIsdnSurveyCampaign>() {
                    @Override
                    public void onResponse(Call<ResponseCheckIsdnSurveyCampaign> call, Response<ResponseCheckIsdnSurveyCampaign> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            ResponseCheckIsdnSurveyCampaign responseCheckIsdnSurveyCampaign = response.body();
                            // This step reports getErrorDetail on failure; the later steps report
                            // getDescription.
                            if (!responseCheckIsdnSurveyCampaign.getErrorCode().equals("00")) {
                                iCreateChatBotAdapter.onError(responseCheckIsdnSurveyCampaign.getErrorDetail());
                                return;
                            }

                            // The create request takes a list, but here it always holds just this
                            // one number.
                            ArrayList<String> phones = new ArrayList<>();
                            phones.add(isdn);
                            CreateSurveyForCampaignRequest createSurveyForCampaignRequest = new CreateSurveyForCampaignRequest(phones, surveyName, surveyChannel, false, businessCodeOrSRVTYPEID, surveyAtts);

                            String json = new Gson().toJson(createSurveyForCampaignRequest);
                            Log.d("LOG_JSON", json);
                            RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
                            BaseRequest.getSurvey()
                                    .createSurveyForCampaign(body)
                                    .enqueue(new Callback<ResponseCreateSurveyForOther>() {
                                        @Override
                                        public void onResponse(Call<ResponseCreateSurveyForOther> call, Response<ResponseCreateSurveyForOther> response) {

                                            // Same success rule as the check: a 2xx status, a
                                            // non-null body and code "00".
                                            if (response.isSuccessful() && response.body() != null) {
                                                ResponseCreateSurveyForOther responseCreateSurveyForOther = response.body();
                                                if (!responseCreateSurveyForOther.getErrorCode().equals("00")) {
                                                    iCreateChatBotAdapter.onError(responseCreateSurveyForOther.getDescription());
                                                    return;
                                                }
                                                // Both ids are captured before the delay and reused
                                                // for the form request and for the session object.
                                                String surveyId = responseCreateSurveyForOther.getSurveyId();
                                                String surveyFormId = responseCreateSurveyForOther.getSurveyFormId();

                                                // The form is requested one second after creation,
                                                // not at once. Retrofit on Android delivers
                                                // callbacks on the main thread, so this Handler
                                                // posts to the main looper.
                                                new Handler().postDelayed(() -> {
                                                    GetSurveyFormForOtherRequest getSurveyFormForOtherRequest = new GetSurveyFormForOtherRequest(surveyId, surveyFormId, isdn);
                                                    String json = new Gson().toJson(getSurveyFormForOtherRequest);
                                                    Log.d("LOG_JSON", json);
                                                    RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
                                                    BaseRequest.getSurvey()
                                                            .getSurveyFormForOther(body)
                                                            .enqueue(new Callback<ResponseSurveyFormForOther>() {
                                                                @Override
                                                                public void onResponse(Call<ResponseSurveyFormForOther> call, Response<ResponseSurveyFormForOther> response) {

                                                                    if (response.isSuccessful() && response.body() != null) {
                                                                        ResponseSurveyFormForOther responseSurveyFormForOther = response.body();

                                                                        // Success needs a 2xx status, a body and code "00";
                                                                        // otherwise the description or systemError goes to
                                                                        // onError.
                                                                        if (!responseSurveyFormForOther.getErrorcode().equals("00")) {
                                                                            iCreateChatBotAdapter.onError(responseSurveyFormForOther.getDescription());
                                                                            return;
                                                                        }

                                                                        // A new session object is created for each loaded
                                                                        // form; its ids stay empty until the caller's
                                                                        // onSuccess returns.
                                                                        UtilsChatbotSurvey utilsChatbotSurvey = new UtilsChatbotSurvey();

                                                                        createChatbotSuveyAdapter(activity, systemError, responseSurveyFormForOther,
                                                                                utilsChatbotSurvey, new CallbackCreateChatBotAdapter() {
                                                                                    @Override
                                                                                    public void onSuccess(UtilsChatbotSurvey utilsChatbotSurvey, Context context, ArrayList<Sectiondto> arrSection, Sectiondto sectiondto, Questiondtos questiondtos) {
                                                                                        // The caller is notified before the number and ids
                                                                                        // are stored, so code in onSuccess that calls
                                                                                        // getmIsdn, getmSurveyId or getmSurveyFormId right
                                                                                        // away gets empty strings; later calls get the
                                                                                        // stored values.
                                                                                        iCreateChatBotAdapter.onSuccess(utilsChatbotSurvey, context, arrSection, sectiondto, questiondtos);
                                                                                        utilsChatbotSurvey.setmIsdn(isdn);
                                                                                        utilsChatbotSurvey.setmSurveyId(surveyId);
                                                                                        utilsChatbotSurvey.setmSurveyFormId(surveyFormId);
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(String error) {
                                                                                        iCreateChatBotAdapter.onError(error);
                                                                                    }
                                                                                });
                                                                    } else {
                                                                        iCreateChatBotAdapter.onError(systemError);
                                                                    }
                                                                }


                                                                @Override
                                                                public void onFailure(Call<ResponseSurveyFormForOther> call, Throwable t) {
                                                                    iCreateChatBotAdapter.onError(systemError);
                                                                }
                                                            });
                                                }, 1000);

                                            } else {
                                                iCreateChatBotAdapter.onError(systemError);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseCreateSurveyForOther> call, Throwable t) {
                                            iCreateChatBotAdapter.onError(systemError);
                                        }
                                    });
                        } else {
                            iCreateChatBotAdapter.onError(systemError);

                        }
                    }


                    @Override
                    public void onFailure(Call<ResponseCheckIsdnSurveyCampaign> call, Throwable t) {
                        iCreateChatBotAdapter.onError(systemError);
                    }
                });
    }

    /**
     * Direct flow: creates the survey for the single number without an eligibility check, waits
     * one second, fetches the form and hands its first section to the caller. It uses the same
     * success and error rules as the campaign flow.
     */
    private static void apiSurveyForOther(AppCompatActivity activity, String systemError, Integer mLayoutProgressBar, Integer mIdProgressBar, String isdn, String surveyName, String surveyChannel, ArrayList<SurveyAtt> surveyAtts, String businessCodeOrSRVTYPEID, CallbackCreateChatBotAdapter iCreateChatBotAdapter) {
        ArrayList<String> phones = new ArrayList<>();
        phones.add(isdn);
        // The survey type comes from the static mTypeSurvey set by createSurvey, not from a
        // parameter, so running this chain without createSurvey sends the last stored value (0 by
        // default).
        CreateSurveyForOtherRequest createSurveyForOtherRequest = new CreateSurveyForOtherRequest(phones, surveyName, surveyChannel, businessCodeOrSRVTYPEID, true, mTypeSurvey + "", surveyAtts);

        String json = new Gson().toJson(createSurveyForOtherRequest);
        Log.d("LOG_JSON", json);
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
        BaseRequest.getSurvey()
                .createSurveyForOther(body)
                .enqueue(new Callback<ResponseCreateSurveyForOther>() {
                    @Override
                    public void onResponse(Call<ResponseCreateSurveyForOther> call, Response<ResponseCreateSurveyForOther> response) {

                        // A 2xx status, a non-null body and code "00" count as success; only then
                        // are the ids read.
                        if (response.isSuccessful() && response.body() != null) {
                            ResponseCreateSurveyForOther responseCreateSurveyForOther = response.body();
                            if (!responseCreateSurveyForOther.getErrorCode().equals("00")) {
                                iCreateChatBotAdapter.onError(responseCreateSurveyForOther.getDescription());
                                return;
                            }
                            String surveyId = responseCreateSurveyForOther.getSurveyId();
                            String surveyFormId = responseCreateSurveyForOther.getSurveyFormId();

                            // Same one-second delay before the form fetch as in the campaign flow.
                            new Handler().postDelayed(() -> {
                                GetSurveyFormForOtherRequest getSurveyFormForOtherRequest = new GetSurveyFormForOtherRequest(
                                        surveyId,
                                        surveyFormId,
                                        isdn);

                                String json = new Gson().toJson(getSurveyFormForOtherRequest);
                                Log.d("LOG_JSON", json);
                                RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
                                BaseRequest.getSurvey()
                                        .getSurveyFormForOther(body)
                                        .enqueue(new Callback<ResponseSurveyFormForOther>() {
                                            @Override
                                            public void onResponse(Call<ResponseSurveyFormForOther> call, Response<ResponseSurveyFormForOther> response) {

                                                if (response.isSuccessful() && response.body() != null) {
                                                    ResponseSurveyFormForOther responseSurveyFormForOther = response.body();

                                                    if (!responseSurveyFormForOther.getErrorcode().equals("00")) {
                                                        iCreateChatBotAdapter.onError(responseSurveyFormForOther.getDescription());
                                                        return;
                                                    }

                                                    UtilsChatbotSurvey utilsChatbotSurvey = new UtilsChatbotSurvey();

                                                    createChatbotSuveyAdapter(activity, systemError, responseSurveyFormForOther,
                                                            utilsChatbotSurvey, new CallbackCreateChatBotAdapter() {
                                                                @Override
                                                                public void onSuccess(UtilsChatbotSurvey utilsChatbotSurvey, Context context, ArrayList<Sectiondto> arrSection, Sectiondto sectiondto, Questiondtos questiondtos) {
                                                                    // As in the campaign flow, the number and ids are
                                                                    // stored only after the caller's onSuccess returns.
                                                                    iCreateChatBotAdapter.onSuccess(utilsChatbotSurvey, context, arrSection, sectiondto, questiondtos);
                                                                    utilsChatbotSurvey.setmIsdn(isdn);
                                                                    utilsChatbotSurvey.setmSurveyId(surveyId);
                                                                    utilsChatbotSurvey.setmSurveyFormId(surveyFormId);
                                                                }

                                                                @Override
                                                                public void onError(String error) {
                                                                    iCreateChatBotAdapter.onError(error);
                                                                }
                                                            });
                                                } else {
                                                    iCreateChatBotAdapter.onError(systemError);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseSurveyFormForOther> call, Throwable t) {
                                                iCreateChatBotAdapter.onError(systemError);
                                            }
                                        });
                            }, 1000);
                        } else {
                            iCreateChatBotAdapter.onError(systemError);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseCreateSurveyForOther> call, Throwable t) {
                        iCreateChatBotAdapter.onError(systemError);
                    }
                });
    }

    /**
     * Takes the first section and its single Questiondtos object and passes them to onSuccess,
     * together with the whole section list and the activity as the context. A null or empty section
     * list, a null first section or a null question object goes to onError with systemError.
     */
    public static void createChatbotSuveyAdapter(AppCompatActivity activity, String systemError, ResponseSurveyFormForOther
            responseSurveyFormForOther, UtilsChatbotSurvey utilsChatbotSurvey, CallbackCreateChatBotAdapter iCreateChatBotAdapter) {
        if (responseSurveyFormForOther.getSectiondtos() != null && !responseSurveyFormForOther.getSectiondtos().isEmpty()
                && responseSurveyFormForOther.getSectiondtos().get(0) != null) {
            Sectiondto sectiondto = responseSurveyFormForOther.getSectiondtos().get(0);
            if (sectiondto.getQuestiondtos() != null) {
                Questiondtos questiondtos = sectiondto.getQuestiondtos();

                iCreateChatBotAdapter.onSuccess(utilsChatbotSurvey, activity, responseSurveyFormForOther.getSectiondtos(), sectiondto, questiondtos);
            } else {
                iCreateChatBotAdapter.onError(systemError);
            }
        } else {
            iCreateChatBotAdapter.onError(systemError);
        }

    }

    /**
     * Hides the soft keyboard using the given view's window token, or the focused view's token
     * when view is null. The flag is InputMethodManager.HIDE_NOT_ALWAYS. Any exception, such as
     * having no focused view, is logged and ignored.
     */
    public static void hideKeyboard(View view, Activity context) {
        InputMethodManager inputMethodManager;
        try {
            inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (null != view)
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            else
                inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            Log.e("TAG", ex.getMessage());
        }
    }

    /**
     * Loads mUrlImage into imgBackground with Glide and shows prLoad, tinted with mColor, until
     * the load ends either way. Both listener methods return false, so Glide carries on normally
     * and shows the img_survey drawable from error() when the load fails.
     */
    public static void setImgview(ImageView imgBackground, CircularProgressIndicator prLoad) {

        // With no URL, nothing is loaded and the indicator keeps its current visibility.
        if (mUrlImage.isEmpty()) {
            return;
        }
        prLoad.setVisibility(View.VISIBLE);
        // SRC_IN tints only the pixels the indicator draws, leaving its transparent areas clear.
        prLoad.getIndeterminateDrawable().setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
        Glide.with(imgBackground.getContext())
                .load(mUrlImage)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        prLoad.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        prLoad.setVisibility(View.GONE);
                        return false;
                    }

                })
                .error(R.drawable.img_survey)
                .into(imgBackground);
    }

    /**
     * Fills the view's background with mColor when the background is a GradientDrawable; other
     * drawables and a null view are left as they are.
     */
    public static void setChangeSolidColorXml(View viewBg) {
        if (viewBg != null) {
            // mutate() gives this view its own drawable state, so the new colour does not spread
            // to other views inflated from the same resource.
            Drawable background = viewBg.getBackground().mutate();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(mColor);
            }
        }
    }

    /**
     * Converts dp to px by multiplying by densityDpi / 160 (DENSITY_DEFAULT) and truncating. For
     * example, 40 dp at 480 dpi gives 40 × 3 = 120 px, and 35 dp at 420 dpi gives 35 × 2.625 =
     * 91.875, cast to 91. A null context gives 0.
     */
    public static int convertDpToPixel(Context context, float dp) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Turns answers whose content is "start-end" into copies that also carry [start, end] as
     * integers; addView and addViewOneRow use these as colour ranges. The input list is sorted in
     * place by numeric id, so both the result and the caller's list end up in id order: ids "3",
     * "1", "2" come back as 1, 2, 3.
     */
    public static ArrayList<Answerdto> checkColorPoint(List<Answerdto> answerdtos) {
        Collections.sort(answerdtos, (answerDto, otherAnswerDto) -> {
            // Ids are trimmed and parsed as int; a non-numeric id throws NumberFormatException out
            // of the sort.
            int value1 = Integer.parseInt(answerDto.getId().trim());
            int value2 = Integer.parseInt(otherAnswerDto.getId().trim());
            return value1 - value2;
        });
        ArrayList<Answerdto> arrAnswerChange = new ArrayList<>();
        for (int i = 0; i < answerdtos.size(); i++) {
            Answerdto answerdto = answerdtos.get(i);
            // Content that does not split on "-" into exactly two parts, such as "5" or "1-2-3",
            // is left out of the result; "0-6" yields [0, 6], and a non-numeric part throws
            // NumberFormatException.
            String array[] = answerdto.getContent().split("-");
            if (array.length == 2) {
                int val1 = Integer.parseInt(array[0]);
                int val2 = Integer.parseInt(array[1]);
                ArrayList<Integer> value = new ArrayList<>();
                value.add(val1);
                value.add(val2);
                arrAnswerChange.add(new Answerdto(answerdto.getContent(), answerdto.getDescription(), answerdto.getId(), value));
            }
        }
        return arrAnswerChange;
    }

    /**
     * Builds number score buttons over two rows: lnPoint gets number / 2 of them and lnPoint1 the
     * rest, so 11 gives 5 and 6. Each button is a square RelativeLayout with a centred TextView,
     * and both views take the score as their id. Only the layout gets onClickListener, so the
     * listener can read the score from getId(). The returned list holds the layouts in score
     * order.
     */
    public static ArrayList<View> addView(ArrayList<Answerdto> answerdtos, Context context, View.OnClickListener onClickListener, LinearLayout lnPoint, LinearLayout lnPoint1, int modePoint, int number) {
        // With modePoint 0, scores run from 0 to number - 1 (11 gives 0-4 and 5-10); with any
        // other mode they run from 1 to number (10 gives 1-5 and 6-10).
        int traiPoint = number / 2;
        int phaiPoint = number - traiPoint;

        int mSizeDefault;
        // Eleven or more buttons use 35 dp squares; fewer use 40 dp.
        if (number >= 11) {
            mSizeDefault = convertDpToPixel(context, 35f);
        } else {
            mSizeDefault = convertDpToPixel(context, 40f);
        }

        ArrayList<View> views = new ArrayList<>();
        //Row 1: Default
        if (modePoint == 0) {
            for (int i = 0; i < traiPoint; i++) {
                TextView textView = new TextView(context);
                textView.setText(String.valueOf(i));
                textView.setId(i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams lnr = new LinearLayout.LayoutParams(mSizeDefault, mSizeDefault);
                // With three or more ranges, a score in the first range gets color_ee0033 with
                // bg_item_default, the second range the orange pair and the third the green pair;
                // a score in none of them keeps plain text and no background. With one or two
                // ranges, the first range gets color_ee0033 and every other score the orange pair.
                // Ranges come from checkColorPoint, are inclusive and are checked in order, and
                // answerdtos needs at least one entry.
                if (answerdtos.size() > 2) {
                    if (i >= answerdtos.get(0).getIntegers().get(0) && i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else if (i >= answerdtos.get(1).getIntegers().get(0) && i <= answerdtos.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    } else if (i >= answerdtos.get(2).getIntegers().get(0) && i <= answerdtos.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    if (i >= answerdtos.get(0).getIntegers().get(0) && i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }


                // The last button in the row gets no right margin; the others get 15 dp with
                // eleven or more buttons, or 20 dp otherwise.
                if (i != traiPoint - 1) {
                    if (number >= 11) {
                        lnr.rightMargin = convertDpToPixel(context, 15f);
                    } else {
                        lnr.rightMargin = convertDpToPixel(context, 20f);
                    }
                }
                relativeLayout.addView(textView, tv);
                lnPoint.addView(relativeLayout, lnr);
                views.add(relativeLayout);
            }
        } else {
            // For modes other than 0, scores start at 1, so this row ends at traiPoint instead of
            // traiPoint - 1.
            for (int i = 1; i < traiPoint + 1; i++) {
                TextView textView = new TextView(context);
                textView.setText(String.valueOf(i));
                textView.setId(i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams lnr = new LinearLayout.LayoutParams(mSizeDefault, mSizeDefault);

                if (answerdtos.size() > 2) {
                    if (i >= answerdtos.get(0).getIntegers().get(0) && i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else if (i >= answerdtos.get(1).getIntegers().get(0) && i <= answerdtos.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    } else if (i >= answerdtos.get(2).getIntegers().get(0) && i <= answerdtos.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    if (i >= answerdtos.get(0).getIntegers().get(0) && i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }
                // In this mode the gap is 20 dp whatever the count, and the button labelled
                // traiPoint is the last in the row.
                if (i != traiPoint) {
                    lnr.rightMargin = convertDpToPixel(context, 20f);
                }
                relativeLayout.addView(textView, tv);
                lnPoint.addView(relativeLayout, lnr);
                views.add(relativeLayout);
            }
        }

        //Row 2: Default
        if (modePoint == 0) {
            for (int i = 0; i < phaiPoint; i++) {
                TextView textView = new TextView(context);
                // The second row continues the numbering from traiPoint, for example 5 to 10 when
                // number is 11.
                textView.setText(String.valueOf(traiPoint + i));
                textView.setId(traiPoint + i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(traiPoint + i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams lnr = new LinearLayout.LayoutParams(mSizeDefault, mSizeDefault);

                if (answerdtos.size() > 2) {
                    if (traiPoint + i >= answerdtos.get(0).getIntegers().get(0) && traiPoint + i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else if (traiPoint + i >= answerdtos.get(1).getIntegers().get(0) && traiPoint + i <= answerdtos.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    } else if (traiPoint + i >= answerdtos.get(2).getIntegers().get(0) && traiPoint + i <= answerdtos.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    if (traiPoint + i >= answerdtos.get(0).getIntegers().get(0) && traiPoint + i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }

                // Same margin rule as the first row: none after the last button, then 15 dp or 20
                // dp depending on the count.
                if (i != phaiPoint - 1) {
                    if (number >= 11) {
                        lnr.rightMargin = convertDpToPixel(context, 15f);
                    } else {
                        lnr.rightMargin = convertDpToPixel(context, 20f);
                    }
                }
                relativeLayout.addView(textView, tv);
                lnPoint1.addView(relativeLayout, lnr);
                views.add(relativeLayout);
            }
        } else {
            // Starts at traiPoint + 1 so the two rows never share a score: 10 buttons give 6 to 10
            // here.
            for (int i = 1; i < phaiPoint + 1; i++) {
                TextView textView = new TextView(context);
                textView.setText(String.valueOf(traiPoint + i));
                textView.setId(traiPoint + i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(traiPoint + i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams lnr = new LinearLayout.LayoutParams(mSizeDefault, mSizeDefault);

                if (answerdtos.size() > 2) {
                    if (traiPoint + i >= answerdtos.get(0).getIntegers().get(0) && traiPoint + i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else if (traiPoint + i >= answerdtos.get(1).getIntegers().get(0) && traiPoint + i <= answerdtos.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    } else if (traiPoint + i >= answerdtos.get(2).getIntegers().get(0) && traiPoint + i <= answerdtos.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    if (traiPoint + i >= answerdtos.get(0).getIntegers().get(0) && traiPoint + i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }
                if (i != phaiPoint) {
                    lnr.rightMargin = convertDpToPixel(context, 20f);
                }
                relativeLayout.addView(textView, tv);
                lnPoint1.addView(relativeLayout, lnr);
                views.add(relativeLayout);
            }
        }
        return views;
    }

    /**
     * Star-icon version of addView with the same row split and the same id numbering by modePoint.
     * Each star starts with ic_star_disable as its background, has a 12 dp left margin (the first
     * one too) and takes onClickListener itself. The returned list is in id order, first row then
     * second.
     */
    public static ArrayList<ImageView> addImgViewTwoRows(Context context, View.OnClickListener onClickListener, LinearLayout lnPoint, LinearLayout lnPoint1, int modePoint, int number) {
        ArrayList<ImageView> imgs = new ArrayList<>();
        int traiPoint = number / 2;
        int phaiPoint = number - traiPoint;

        int margin = convertDpToPixel(context, 12f);

        //Row 1: Default
        if (modePoint == 0) {
            for (int i = 0; i < traiPoint; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_star_disable));
                imageView.setId(i);
                imageView.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams lnr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lnr.leftMargin = margin;
                lnPoint.addView(imageView, lnr);
                imgs.add(imageView);
            }

            //Row 2: Default
            for (int i = 0; i < phaiPoint; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_star_disable));
                imageView.setId(traiPoint + i);
                imageView.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams lnr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lnr.leftMargin = margin;
                lnPoint1.addView(imageView, lnr);
                imgs.add(imageView);
            }
        } else {
            //Row 1:
            for (int i = 1; i < traiPoint + 1; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_star_disable));
                imageView.setId(i);
                imageView.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams lnr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lnr.leftMargin = margin;
                lnPoint.addView(imageView, lnr);
                imgs.add(imageView);
            }

            //Row 2:
            for (int i = 1; i < phaiPoint + 1; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_star_disable));
                imageView.setId(traiPoint + i);
                imageView.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams lnr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lnr.leftMargin = margin;
                lnPoint1.addView(imageView, lnr);
                imgs.add(imageView);
            }
        }
        return imgs;
    }

    /**
     * A single row of number stars with ids 1 to number, each built like those in
     * addImgViewTwoRows.
     */
    public static ArrayList<ImageView> addImgViewOneRow(Context context, View.OnClickListener onClickListener, LinearLayout lnPoint, int number) {
        ArrayList<ImageView> imgs = new ArrayList<>();
        int margin = convertDpToPixel(context, 12f);

        //Row 1: Default
        for (int i = 1; i < number + 1; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_star_disable));
            imageView.setId(i);
            imageView.setOnClickListener(onClickListener);
            LinearLayout.LayoutParams lnr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lnr.leftMargin = margin;
            lnPoint.addView(imageView, lnr);
            imgs.add(imageView);
        }
        return imgs;
    }

    /**
     * One-row version of addView: always 40 dp squares with 20 dp gaps and the same colouring
     * rules, with ids from 0 (modePoint 0) or from 1 (other modes).
     */
    public static ArrayList<View> addViewOneRow(ArrayList<Answerdto> answerdtos, Context context, View.OnClickListener onClickListener, LinearLayout lnPoint, int modePoint, int number) {
        ArrayList<View> views = new ArrayList<>();
        int mSizeDefault = convertDpToPixel(context, 40f);

        if (modePoint == 0) {
            //Row 1: Default
            for (int i = 0; i < number; i++) {
                TextView textView = new TextView(context);
                textView.setText(String.valueOf(i));
                textView.setId(i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams lnr = new LinearLayout.LayoutParams(mSizeDefault, mSizeDefault);

                if (answerdtos.size() > 2) {
                    if (i >= answerdtos.get(0).getIntegers().get(0) && i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else if (i >= answerdtos.get(1).getIntegers().get(0) && i <= answerdtos.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    } else if (i >= answerdtos.get(2).getIntegers().get(0) && i <= answerdtos.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    if (i >= answerdtos.get(0).getIntegers().get(0) && i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }

                // The last button gets no right margin, so the row ends flush.
                if (i != number - 1) {
                    lnr.rightMargin = convertDpToPixel(context, 20f);
                }

                relativeLayout.addView(textView, tv);
                lnPoint.addView(relativeLayout, lnr);
                views.add(relativeLayout);
            }
        } else {
            //Row 1:
            for (int i = 1; i < number + 1; i++) {
                TextView textView = new TextView(context);
                textView.setText(String.valueOf(i));
                textView.setId(i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams lnr = new LinearLayout.LayoutParams(mSizeDefault, mSizeDefault);

                if (answerdtos.size() > 2) {
                    if (i >= answerdtos.get(0).getIntegers().get(0) && i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else if (i >= answerdtos.get(1).getIntegers().get(0) && i <= answerdtos.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    } else if (i >= answerdtos.get(2).getIntegers().get(0) && i <= answerdtos.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    if (i >= answerdtos.get(0).getIntegers().get(0) && i <= answerdtos.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }

                // In this mode the last score is number itself, so the margin is skipped there.
                if (i != number) {
                    lnr.rightMargin = convertDpToPixel(context, 20f);
                }

                relativeLayout.addView(textView, tv);
                lnPoint.addView(relativeLayout, lnr);
                views.add(relativeLayout);
            }
        }

        return views;
    }

    /**
     * Returns the first answer in the section whose "start-end" content contains number, with both
     * bounds inclusive, in the list's current order; returns null if none matches. With contents
     * "0-6", "7-8" and "9-10", number 7 returns the second answer. Content that does not split
     * into two parts is skipped.
     */
    public static Answerdto sectionNextId(Sectiondto sectiondto, int number) {
        for (int i = 0; i < sectiondto.getQuestiondtos().getAnswerdtos().size(); i++) {
            Answerdto answerdto = sectiondto.getQuestiondtos().getAnswerdtos().get(i);
            String array[] = answerdto.getContent().split("-");
            if (array.length == 2) {
                // Non-numeric bounds throw NumberFormatException out of this method.
                int start = Integer.parseInt(array[0]);
                int end = Integer.parseInt(array[1]);
                if (number >= start && number <= end) {
                    return answerdto;
                }
            }
        }
        return null;
    }

    /**
     * Returns the current time as hh:mm on the 12-hour clock with no AM/PM marker, so 14:05
     * becomes "02:05"; it uses the device's default time zone and locale. Any exception gives an
     * empty string.
     */
    public String getFormatTime() {
        String sendTime = "";
        try {
            Date date = new Date();
            DateFormat format = new SimpleDateFormat("hh:mm");
            sendTime = format.format(date);
        } catch (Exception ex) {
        }
        return sendTime;
    }

    /**
     * Cuts the answer list back to its first state entries by removing the entry at index state
     * until the size equals state. With 5 entries and state 2, index 2 is removed three times,
     * leaving 2 entries. Expects 0 ≤ state ≤ the current size; when the two are equal, nothing is
     * removed.
     */
    public void removeSectionAnswerDTOS(int state) {

        do {
            if (state < getSectionAnswerDTOS().size()) {
                getSectionAnswerDTOS().remove(state);
            }
        } while (getSectionAnswerDTOS().size() != state);
    }

    /**
     * Static accessor for the fallback message set by createSurvey.
     */
    public static String getmSystemError() {
        return mSystemError;
    }

    /**
     * Posts a unit-type lookup built from the type, the code and a third argument of 1. It calls
     * listener.onFindSucces only for a 2xx response with a body. Error statuses and network
     * failures are only logged, so the listener may never be called and callers must handle
     * getting no answer.
     */
    public static void findUnitTypeByTypeAndCode(Activity activity, String type_unit_type,String code_unit_type,FindUnitListener listener){
        FindUnitTypeByTypeAndCodeRequest request = new FindUnitTypeByTypeAndCodeRequest(type_unit_type,code_unit_type,1);
        String json = new Gson().toJson(request);

        Log.d("LOG_JSON", json);
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
        BaseRequest.getSurvey().findUnitTypeByTypeAndCode(body).enqueue(new Callback<ConfigPopupResponse>() {
            @Override
            public void onResponse(Call<ConfigPopupResponse> call, Response<ConfigPopupResponse> response) {
                // Exceptions thrown by the listener are caught and logged here, so they do not
                // reach Retrofit's callback dispatch.
                try {

                    if(response.isSuccessful() && response.body() != null){
                        listener.onFindSucces(response.body());
                    }

                }catch (IllegalArgumentException e){
                    Log.d("EX", e.getMessage());
                }catch (Exception e ){
                    Log.d("EX", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ConfigPopupResponse> call, Throwable t) {
                Log.d("EX", "Lỗi");
            }
        });

    }

    public String getmIsdn() {
        return mIsdn;
    }

    public void setmIsdn(String mIsdn) {
        this.mIsdn = mIsdn;
    }

    public String getmSurveyId() {
        return mSurveyId;
    }

    public void setmSurveyId(String mSurveyId) {
        this.mSurveyId = mSurveyId;
    }

    public String getmSurveyFormId() {
        return mSurveyFormId;
    }

    public void setmSurveyFormId(String mSurveyFormId) {
        this.mSurveyFormId = mSurveyFormId;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this session's answers.
     */
    public ArrayList<SectionAnswerDTO> getSectionAnswerDTOS() {
        return sectionAnswerDTOS;
    }

    /**
     * Value from the latest config lookup; see createSurvey for how it is derived and why its
     * timing is not fixed.
     */
    public static int getNumber() {
        return mNumber;
    }
}

/*
 * Starts a survey and provides shared view helpers for it. createSurvey copies the caller's
 * settings into static fields, splits the base URL, resets the shared answer and dialog lists, and
 * sends several configuration lookups through findUnitTypeByTypeAndCode. The callback of the
 * invite lookup hands control to apiRest. For type 1, apiRest checks whether the phone number is
 * eligible; for any other type it creates a survey on the server. It then either shows
 * ConfirmSurveyDialog or calls the dialog's callApis directly. The static fields serve as
 * process-wide state: the image and colour helpers read the colour and image URLs, and
 * apiAddIsdnToSurveyIsdnBlacklistCampaign reads the stored number, end date, type, id and
 * attributes, so createSurvey has to run first for these to hold the current survey's values. The
 * other methods build numeric answer scales and star rows in code, colouring each value by ranges
 * parsed from answers written as two numbers joined by a hyphen.
 */
package com.raldania.surveysdk.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.Gson;
import com.raldania.surveysdk.R;
import com.raldania.surveysdk.api.BaseRequest;
import com.raldania.surveysdk.custom.CustomTypefaceSpan;
import com.raldania.surveysdk.dialog.ConfirmSurveyDialog;
import com.raldania.surveysdk.dialogUtils.DialogUtils;
import com.raldania.surveysdk.inter.FindUnitListener;
import com.raldania.surveysdk.inter.onBackDialog;
import com.raldania.surveysdk.inter.onClick;
import com.raldania.surveysdk.model.AddIsdnToSurveyIsdnBlacklistCampaign.ResponseAddIsdnToSurveyIsdnBlacklistCampaign;
import com.raldania.surveysdk.model.CheckIsdnSurveyCampaign.ResponseCheckIsdnSurveyCampaign;
import com.raldania.surveysdk.model.ConfigPopupResponse;
import com.raldania.surveysdk.model.CreateSurveyForOther.ResponseCreateSurveyForOther;
import com.raldania.surveysdk.model.SectionAnswerDTO;
import com.raldania.surveysdk.model.SurveyAtt;
import com.raldania.surveysdk.model.SurveyFormForOther.Answerdto;
import com.raldania.surveysdk.model.SurveyFormForOther.Sectiondto;
import com.raldania.surveysdk.model.request.AddIsdnToSurveyIsdnBlacklistCampaignRequest;
import com.raldania.surveysdk.model.request.AddIsdnToSurveyLogCancelPopup;
import com.raldania.surveysdk.model.request.CheckIsdnSurveyCampaignRequest;
import com.raldania.surveysdk.model.request.CreateSurveyForOtherRequest;
import com.raldania.surveysdk.model.request.FindUnitTypeByTypeAndCodeRequest;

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

public class UtilsSurvey {
    /**
     * Set back to 0 at the start of every createSurvey run.
     */
    public static int step;
    public static final String RETURN_START = "<return>";
    public static final String RETURN_END = "</return>";
    /**
     * Copied from createSurvey's systemError argument and returned by getmSystemError.
     */
    public static String mSystemError = "";
    /**
     * Image URL for the survey screen, read through getUrlImage; null or empty makes setImgview
     * show the bundled drawable instead of loading.
     */
    public static String mUrlImage = "";
    /**
     * Image URL for the thank-you screen, read through getUrlImageThank; null or empty makes
     * setImgviewThank show its bundled drawable.
     */
    public static String mUrlImgThank = "";
    /**
     * Holds createSurvey's surveyTypeOrBussinessId. In the cancel and blacklist requests it goes
     * into the business slot when mTypeSurvey is not 1, and into the location-group slot when it
     * is 1.
     */
    private static String bussinessId;
    /**
     * 1 selects the client config codes and the eligibility-check path. Any other value selects
     * the business codes and the createSurveyForOther path.
     */
    public static int mTypeSurvey;
    /**
     * Tints the image-loading spinner and recolours shape backgrounds. Those helpers unbox it, so
     * it must be set by createSurvey before they run.
     */
    public static Integer mColor;
    public static Drawable mDrawableSurveyMain, mDrawableBtn;
    /**
     * Layout and view id for the progress dialog, copied from createSurvey's arguments.
     */
    public static Integer mLayoutProgressBar, mIdProgressBar;
    public static Integer mResourceBoderItemWhy, mResourceBtn, mResourceSurvey;
    /**
     * Base URL up to and including its last slash, set by createSurvey.
     */
    public static String URL = "";
    /**
     * Whatever follows the last slash of the base URL; with URL it rebuilds the full base URL.
     */
    public static String ENDURL = "";
    public static final String ORANGE = "orange";
    public static final String RED = "red";
    public static final String GREEN = "green";
    /**
     * Answers collected across sections. createSurvey replaces it with a new empty list, and
     * removeSectionAnswerDTOS cuts it down in place.
     */
    public static ArrayList<SectionAnswerDTO> sectionAnswerDTOS = new ArrayList<>();
    /**
     * Replaced with a new empty list at the start of every createSurvey run.
     */
    public static ArrayList<DialogFragment> dialogFragments = new ArrayList<>();

    /**
     * Filled asynchronously from the TYPE_POINT config: value "0" gives 1, any other non-empty
     * value gives 0. It stays at its earlier value (0 at first) until that response arrives.
     */
    public static int mNumber;
    public static String flagOnOff = "";
    /**
     * Filled asynchronously from the greetings config value; empty until that response arrives.
     */
    public static String cauKhaoSat = "";
    /**
     * Filled asynchronously from the thank-you config value, whose code may be the chatbot
     * variant; empty until that response arrives.
     */
    public static String cauCamOn = "";
    /**
     * Campaign end date from the eligibility response, sent later in the blacklist and cancel-log
     * requests.
     */
    public static String expireDate;

    /**
     * Attribute list passed to createSurvey, reused later by the blacklist and cancel-log
     * requests.
     */
    private static ArrayList<SurveyAtt> mSurveyAtts;

    /**
     * Create a survey
     */
    public static void createSurvey(AppCompatActivity activity,
                                    String systemError, String appName, Integer colorDot,
                                    Integer layoutDialogProgress, Integer idProgressbar, String url, String urlThank, String baseUrl, String phone, String idSurvey,
                                    String channelSurveyId, String surveyTypeOrBussinessId, boolean isChatBot, ArrayList<SurveyAtt> surveyAtts,
                                    Integer typeSurvey, onClick callBack) {
        // The settings are stored before any network call, because later helpers and the cancel
        // flow read them from these statics rather than from arguments.
        mColor = colorDot;
        mLayoutProgressBar = layoutDialogProgress;
        mIdProgressBar = idProgressbar;
        mSystemError = systemError;
        mTypeSurvey = typeSurvey;
        mUrlImage = url;
        mUrlImgThank = urlThank;
        bussinessId = surveyTypeOrBussinessId;
        mSurveyAtts = surveyAtts;

        // The base URL is applied first so that getSurvey builds its service for it. If that
        // yields null, the method shows a toast and returns before the static lists or step are
        // touched.
        BaseRequest.setBaseUrl(baseUrl);
        if (BaseRequest.getSurvey() == null) {
            Toast.makeText(activity, "Kiểm tra lại url!", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Splits after the last slash. For "x/y/z", lastIndexOf gives 3, n becomes 4, url1 is
            // "x/y/" and endUrl1 is "z". With no slash, n becomes 0, url1 is empty and endUrl1 is
            // the whole string.
            int n = baseUrl.lastIndexOf("/");
            n = n + 1;
            String url1 = baseUrl.substring(0, n);
            String endUrl1 = baseUrl.substring(n);

            URL = url1;
            ENDURL = endUrl1;

            // New lists are assigned instead of clearing the old ones, so a reference taken
            // earlier from the getters keeps its previous contents.
            step = 0;
            UtilsSurvey.setSectionAnswerDTOS(new ArrayList<>());
            UtilsSurvey.setDialogFragments(new ArrayList<>());

            // Client survey config
            String configCodeInvite = "CONFIG_SCREEN_INVITE_SURVEY";
            String configCodeDisagree = "CONFIG_BUTTON_DISAGREE";
            String configCodeGreetings = "CONFIG_SCREEN_INVITE_SURVEY_GREETINGS";
            String configCodeThankyou = "CONFIG_SCREEN_THANK_YOU_SURVEY";
            String configTypePoint = "TYPE_POINT_CAMPAIGN";

            // Any type other than 1 swaps all five codes for their business variants.
            if (typeSurvey != 1) {
                // Bussiness config
                configCodeInvite = "CONFIG_SCREEN_INVITE_SURVEY_BUSSINESS";
                configCodeDisagree = "CONFIG_BUTTON_DISAGREE_BUSSINESS";
                configCodeGreetings = "CONFIG_SCREEN_INVITE_SURVEY_BUSSINESS_GREETINGS";
                configCodeThankyou = "CONFIG_SCREEN_THANK_YOU_SURVEY_BUSSINESS";
                configTypePoint = "TYPE_POINT_BUSINESS";
            }

            // Applied after the business switch, so for chatbot surveys the chatbot thank-you code
            // wins for both survey types.
            if (isChatBot) {
                configCodeThankyou = "CONFIG_SCREEN_THANK_YOU_SURVEY_CHATBOT";
            }

            // A copy is needed for lambda capture because configCodeDisagree is reassigned above
            // and so is not effectively final.
            String finalConfigCodeDisagree = configCodeDisagree;

            // These lookups are enqueued independently and nothing waits for them, so cauKhaoSat,
            // cauCamOn and mNumber may still hold old values when the dialog appears.
            findUnitTypeByTypeAndCode(activity, "SURVEY_APP_CONFIG", configCodeGreetings, config -> {
                cauKhaoSat = config.getValue();
            });
            findUnitTypeByTypeAndCode(activity, "SURVEY_APP_CONFIG", configCodeThankyou, config -> {
                cauCamOn = config.getValue();
            });


            // For example, a value of "0" sets mNumber to 1, and "5" sets it to 0. A null response
            // or an empty value leaves mNumber unchanged.
            findUnitTypeByTypeAndCode(activity, "SURVEY_CAMPAIGN_CONFIG", configTypePoint, config -> {
                if (config != null && !config.getValue().isEmpty()) {
                    mNumber = config.getValue().equals("0") ? 1 : 0;
                    return;
                }
            });

            // Only this lookup continues the flow. With value "on", it first fetches the
            // disagree-button text and then calls apiRest with both values. Otherwise it calls
            // apiRest at once with an empty disagree text. In both cases the invite value is
            // passed on as onOff.
            findUnitTypeByTypeAndCode(activity, "SURVEY_APP_CONFIG", configCodeInvite, inviteConfig -> {
                if ("on".equals(inviteConfig.getValue())) {
                    findUnitTypeByTypeAndCode(activity, "SURVEY_APP_CONFIG", finalConfigCodeDisagree, disagreeConfig -> {
                        apiRest(activity, systemError, appName, layoutDialogProgress, idProgressbar, url1, endUrl1, phone, idSurvey, channelSurveyId,
                                surveyTypeOrBussinessId, surveyAtts, typeSurvey, inviteConfig.getValue(), disagreeConfig.getValue(), callBack);
                    });
                } else {
                    apiRest(activity, systemError, appName, layoutDialogProgress, idProgressbar, url1, endUrl1, phone, idSurvey, channelSurveyId, surveyTypeOrBussinessId,
                            surveyAtts, typeSurvey, inviteConfig.getValue(), "", callBack);
                }
            });

        } catch (StringIndexOutOfBoundsException e) {
            // Both handlers only log the message, so a failure here ends the start-up without
            // telling the caller.
            Log.d("EX", e.getMessage());
        } catch (Exception e) {
            Log.d("EX", e.getMessage());
        }
    }

    /**
     * Runs once the invite config has arrived. It shows a progress dialog, then follows one of two
     * server paths chosen by typeSurvey, and in both builds a ConfirmSurveyDialog wired to the
     * activity, title and callback. onOff decides whether the user sees the confirmation dialog or
     * the dialog's callApis starts at once, and disagreeText carries the disagree-button text
     * into the dialog.
     */
    private static void apiRest(AppCompatActivity activity,
                                String systemError, String appName, Integer layoutDialogProgress, Integer idProgressbar, String url1, String endUrl1, String phone, String idSurvey,
                                String channelSurveyId, String surveyTypeOrBussinessId, ArrayList<SurveyAtt> surveyAtts, Integer typeSurvey, String onOff, String disagreeText, onClick callBack) {

        // typeSurvey is an Integer; == with the int literal unboxes it and compares values.
        if (typeSurvey == 1) {
            // The back handler does nothing; the dialog is dismissed only from the network
            // callbacks below.
            DialogUtils.showProgressDialog(activity, layoutDialogProgress, idProgressbar, new onBackDialog() {
                @Override
                public void onBack(Dialog dialog) {

                }
            });

            // The eligibility check sends the phone number, the id and the attributes as JSON; the
            // JSON is logged before sending.
            CheckIsdnSurveyCampaignRequest checkIsdnSurveyCampaignRequest = new CheckIsdnSurveyCampaignRequest(phone, surveyTypeOrBussinessId, surveyAtts);
            String json = new Gson().toJson(checkIsdnSurveyCampaignRequest);
            Log.d("LOG_JSON", json);
            RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
            BaseRequest.getSurvey().checkIsdnSurveyCampaign(body).enqueue(new Callback<ResponseCheckIsdnSurveyCampaign>() {
                @Override
                public void onResponse(Call<ResponseCheckIsdnSurveyCampaign> call, Response<ResponseCheckIsdnSurveyCampaign> response) {
                    try {
                        // The flow goes on only for an HTTP success with a body and error code
                        // "00". In every other case nothing is shown and the progress dialog is
                        // simply dismissed below.
                        if (response.isSuccessful() && response.body() != null) {
                            ResponseCheckIsdnSurveyCampaign responseCheckIsdnSurveyCampaign = response.body();
                            if (responseCheckIsdnSurveyCampaign.getErrorCode().equals("00")) {
                                // The number and campaign end date are saved here for the later
                                // blacklist and cancel-log requests.
                                setIsdn(phone);
                                setExpireDate(responseCheckIsdnSurveyCampaign.getSurveyCampaignEndDate());
                                ConfirmSurveyDialog dialog = ConfirmSurveyDialog.newInstance(url1, phone, idSurvey, channelSurveyId, surveyTypeOrBussinessId, surveyAtts, typeSurvey, disagreeText);
                                dialog.setActivity(activity);
                                dialog.setContentTitle(appName);
                                dialog.setListener(callBack);

                                // With "on", the dialog is shown under fragment tag "1". Otherwise
                                // confirmation is skipped and callApis runs directly with empty
                                // survey and form ids, since this path has none.
                                if ("on".equals(onOff)) {
                                    dialog.show(activity.getSupportFragmentManager(), "1");
                                } else {
                                    dialog.callApis(phone, idSurvey, channelSurveyId, surveyTypeOrBussinessId, surveyAtts, typeSurvey, "", "");
                                }
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        Log.d("EX", e.getMessage());
                    } catch (Exception e) {
                        Log.d("EX", e.getMessage());
                    }

                    // Runs after show or callApis, and also after a caught exception, so the
                    // progress dialog is cleared on every response.
                    DialogUtils.dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<ResponseCheckIsdnSurveyCampaign> call, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                }
            });

        } else {

            DialogUtils.showProgressDialog(activity, layoutDialogProgress, idProgressbar, new onBackDialog() {
                @Override
                public void onBack(Dialog dialog) {

                }
            });

            // createSurveyForOther takes a list of numbers; here it holds only the one phone.
            ArrayList<String> list = new ArrayList<>();
            list.add(phone);

            // mTypeSurvey was set from typeSurvey in createSurvey, so the string sent here matches
            // the branch taken.
            CreateSurveyForOtherRequest request = new CreateSurveyForOtherRequest(list, idSurvey, channelSurveyId, surveyTypeOrBussinessId, true, mTypeSurvey + "", surveyAtts);
            String json = new Gson().toJson(request);
            Log.d("LOG_JSON", json);
            RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
            BaseRequest.getSurvey().createSurveyForOther(body).enqueue(new Callback<ResponseCreateSurveyForOther>() {
                @Override
                public void onResponse(Call<ResponseCreateSurveyForOther> call, Response<ResponseCreateSurveyForOther> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            ResponseCreateSurveyForOther createSurveyForOther = response.body();
                            // A non-"00" code dismisses the progress dialog and returns early,
                            // skipping the dismissal at the end of the method.
                            if (!createSurveyForOther.getErrorCode().equals("00")) {
                                DialogUtils.dismissProgressDialog();
                                return;
                            }

                            // As on the type-1 path the number is saved for the later blacklist
                            // and cancel-log requests; a business survey has no end date.
                            setIsdn(phone);
                            setExpireDate(null);

                            // Unlike the type-1 path, the server returns survey and form ids here,
                            // and both are passed to the dialog and to callApis.
                            String surveyId = createSurveyForOther.getSurveyId();
                            String surveyFormId = createSurveyForOther.getSurveyFormId();
                            ConfirmSurveyDialog dialog = ConfirmSurveyDialog.newInstance(url1, phone, idSurvey, channelSurveyId, surveyTypeOrBussinessId, surveyAtts, typeSurvey, surveyId, surveyFormId, disagreeText);
                            dialog.setActivity(activity);
                            dialog.setContentTitle(appName);
                            dialog.setListener(callBack);

                            if ("on".equals(onOff)) {
                                dialog.show(activity.getSupportFragmentManager(), "1");
                            } else {
                                dialog.callApis(phone, idSurvey, channelSurveyId, surveyTypeOrBussinessId, surveyAtts, typeSurvey, surveyId, surveyFormId);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        Log.d("EX", e.getMessage());
                    } catch (Exception e) {
                        Log.d("EX", e.getMessage());
                    }
                    DialogUtils.dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<ResponseCreateSurveyForOther> call, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Posts the type, the code and a fixed 1 as JSON, and passes the response body to the
     * listener. The listener is called only for an HTTP success with a body. On an error status,
     * an empty body or a transport failure it is never called, so anything chained inside it, such
     * as the invite lookup in createSurvey, does not run.
     */
    public static void findUnitTypeByTypeAndCode(Activity activity, String type, String code, FindUnitListener findUnitListener) {
        FindUnitTypeByTypeAndCodeRequest request = new FindUnitTypeByTypeAndCodeRequest(type, code, 1);
        String json = new Gson().toJson(request);
        Log.d("LOG_JSON", json);
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
        BaseRequest.getSurvey().findUnitTypeByTypeAndCode(body).enqueue(new Callback<ConfigPopupResponse>() {
            @Override
            public void onResponse(Call<ConfigPopupResponse> call, Response<ConfigPopupResponse> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // Exceptions thrown by the listener itself are caught and logged here too.
                        findUnitListener.onFindSucces(response.body());
                    }
                } catch (IllegalArgumentException e) {
                    Log.d("EX", e.getMessage());
                } catch (Exception e) {
                    Log.d("EX", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ConfigPopupResponse> call, Throwable t) {
                Log.d("EX", "Lỗi");
            }
        });
    }

    /**
     * Uses the same endpoint as findUnitTypeByTypeAndCode with the type fixed to
     * SURVEY_APP_CONFIG. Unlike that method, it calls the listener with null whenever the body
     * isn't delivered: on an error status, an empty body, a transport failure, or when the
     * listener throws while handling the body.
     */
    public static void getThankChatBot(Activity activity, String code, FindUnitListener findUnitListener) {
        FindUnitTypeByTypeAndCodeRequest request = new FindUnitTypeByTypeAndCodeRequest("SURVEY_APP_CONFIG", code, 1);
        String json = new Gson().toJson(request);
        Log.d("LOG_JSON", json);
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
        BaseRequest.getSurvey().findUnitTypeByTypeAndCode(body).enqueue(new Callback<ConfigPopupResponse>() {
            @Override
            public void onResponse(Call<ConfigPopupResponse> call, Response<ConfigPopupResponse> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        findUnitListener.onFindSucces(response.body());
                        // Returning here skips the null fallback call below.
                        return;
                    }

                } catch (IllegalArgumentException e) {
                    Log.d("EX", e.getMessage());
                } catch (Exception e) {
                    Log.d("EX", e.getMessage());
                }
                findUnitListener.onFindSucces(null);
            }

            @Override
            public void onFailure(Call<ConfigPopupResponse> call, Throwable t) {
                Log.d("EX", "Lỗi");
                findUnitListener.onFindSucces(null);

            }
        });
    }

    /**
     * When a survey image URL is set, it shows the spinner tinted with mColor and loads the image
     * with Glide. The spinner is hidden on success and on failure. Both listener methods return
     * false, so Glide still sets the loaded image or the error drawable on the view. Without a
     * URL, the bundled drawable is shown directly.
     */
    public static void setImgview(ImageView imgview, CircularProgressIndicator prLoadImg) {
        if (getUrlImage() != null && !getUrlImage().isEmpty()) {
            prLoadImg.setVisibility(View.VISIBLE);
            // mColor is unboxed here, so it must be non-null whenever a URL is set.
            prLoadImg.getIndeterminateDrawable().setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
            Glide.with(imgview.getContext())
                    .load(getUrlImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            prLoadImg.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            prLoadImg.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .error(R.drawable.sv_ic_survey_new)
                    .into(imgview);
        } else {
            imgview.setImageResource(R.drawable.sv_ic_survey_new);
        }
    }

    /**
     * Works like setImgview, but uses the thank-you URL and the thank-you fallback drawable.
     */
    public static void setImgviewThank(ImageView imgview, CircularProgressIndicator prLoadImg) {
        if (getUrlImageThank() != null && !getUrlImageThank().isEmpty()) {
            prLoadImg.setVisibility(View.VISIBLE);
            prLoadImg.getIndeterminateDrawable().setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
            Glide.with(imgview.getContext())
                    .load(getUrlImageThank())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            prLoadImg.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            prLoadImg.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .error(R.drawable.sv_ic_survey_success)
                    .into(imgview);
        } else {
            imgview.setImageResource(R.drawable.sv_ic_survey_success);
        }
    }

    /**
     * No spinner is involved. Both listener methods return false, so Glide handles success and
     * error as if there were no listener, showing ic_success_survey on failure.
     */
    public static void setImgviewThankChatBot(ImageView imgview, String url) {
        Glide.with(imgview.getContext())
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .error(R.drawable.ic_success_survey)
                .into(imgview);
    }

    /**
     * Joins the two strings and applies the typeface span only to the firstChild part. Because the
     * text starts with firstChild, indexOf returns 0. For example, "5" and "/10" give "5/10" with
     * the span covering [0, 1). The exclusive flags stop text later inserted at either edge from
     * taking the span.
     */
    public static SpannableString styleTextPointLv(Typeface typeface, String firstChild, String second) {
        String text = firstChild + second;
        SpannableString ss = new SpannableString(text);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(typeface);
        int index = text.indexOf(firstChild);
        ss.setSpan(typefaceSpan, index, index + firstChild.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Each non-null argument overrides the view's current attribute; a null argument leaves that
     * attribute as it is. Null or empty content hides the view with GONE. The method never sets
     * VISIBLE, so a view hidden once stays hidden on later calls that have content.
     */
    public static void setTextview(TextView textView, String content, Integer color, Float textSize, Typeface typeface) {
        if (content != null) {
            textView.setText(content);
        }
        if (color != null) {
            textView.setTextColor(color);
        }
        if (textSize != null) {
            // The size is in scaled pixels, so it follows the user's font-size setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (typeface != null) {
            textView.setTypeface(typeface);
        }

        if (content == null || content.isEmpty()) {
            textView.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Converts with TypedValue and rounds to the nearest pixel. For example, 40 dp at density 2.0
     * gives 80. A null context or any exception gives 0.
     */
    public static int dpiToPx(Context context, int dp) {
        int px = 0;
        try {
            if (context == null) {
                return px;
            }
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
        } catch (Exception e) {
            Log.d("EX", e.getMessage());
        }
        return px;
    }

    /**
     * A Drawable becomes the background and an Integer is used as a colour int. Null or any other
     * type leaves the background unchanged.
     */
    public static void setBackground(View view, Object value) {
        if (value == null) {
            return;
        }

        if (value instanceof Drawable) {
            view.setBackground((Drawable) value);
        } else if (value instanceof Integer) {
            view.setBackgroundColor((Integer) value);
        }
    }

    /**
     * Treats the value as a resource id; null leaves the background unchanged.
     */
    public static void setBackgroundResource(View view, Integer value) {
        if (value == null) {
            return;
        }
        view.setBackgroundResource(value);
    }

    /**
     * change SolidColor of background from shape xml
     */
    public static void setChangeSolidColorXml(View recMain) {
        if (recMain == null) {
            return;
        }
        // mutate gives this view its own drawable state, so changing the colour does not alter
        // other views that share the same shape resource. The view must have a background; only a
        // GradientDrawable is recoloured.
        Drawable rectangularDrawable = recMain.getBackground().mutate();
        if (rectangularDrawable instanceof GradientDrawable) {
            GradientDrawable rect = (GradientDrawable) rectangularDrawable;
            rect.setColor(mColor);
        }
    }


    /**
     * Recolours the stroke of a GradientDrawable background to mColor, after mutating it as above.
     * The stroke is drawn 1 dp wide.
     */
    public static void setChangeStrokeColorXml(View recMain) {
        if (recMain == null) {
            return;
        }
        Drawable rectangularDrawable = recMain.getBackground().mutate();
        if (rectangularDrawable instanceof GradientDrawable) {
            GradientDrawable rect = (GradientDrawable) rectangularDrawable;
            rect.setStroke(convertDpToPixel(recMain.getContext(), 1), mColor);
        }
    }

    /**
     * Scales by densityDpi / 160 and truncates rather than rounds. For example, 20 dp at 420 dpi
     * gives 52.5, which becomes 52, while rounding would give 53. A null context gives 0.
     */
    public static int convertDpToPixel(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float pixels = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int) pixels;
    }


    /**
     * Sorts the caller's list in place by numeric id, trimmed, so the result is in id order. The
     * view builders rely on that order: the first range gets the first colour style, the second
     * range the second, the third range the third.
     */
    public static ArrayList<Answerdto> checkColorPoint(List<Answerdto> answerdtoList) {

        // sort Array NPS
        Collections.sort(answerdtoList, (o1, o2) -> Integer.parseInt(o1.getId().trim()) - Integer.parseInt(o2.getId().trim()));

        // Append array NPS
        ArrayList<Answerdto> answerdtoArrayList = new ArrayList<>();
        // Keeps only answers whose content splits into exactly two parts on "-". For example,
        // "0-6" becomes [0, 6] and "9-10" becomes [9, 10], while "7" is dropped. A non-numeric
        // part throws NumberFormatException out of the method.
        for (int i = 0; i < answerdtoList.size(); i++) {
            Answerdto item = answerdtoList.get(i);

            String sArray[] = item.getContent().split("-");
            if (sArray.length == 2) {
                int first = Integer.parseInt(sArray[0]);
                int second = Integer.parseInt(sArray[1]);

                ArrayList<Integer> integers = new ArrayList<>();
                integers.add(first);
                integers.add(second);
                answerdtoArrayList.add(new Answerdto(item.getContent(), item.getDescription(), item.getId(), integers));
            }
        }

        return answerdtoArrayList;
    }


    /**
     * Read by setImgview to decide between loading a URL and using the bundled image.
     */
    public static String getUrlImage() {
        return mUrlImage;
    }

    /**
     * Read by setImgviewThank in the same way.
     */
    public static String getUrlImageThank() {
        return mUrlImgThank;
    }

    /**
     * Builds a numeric scale split over two rows and returns the cells in display order, first row
     * then second. answerdtoArrayList must hold at least one range, because index 0 is always
     * read, and the 3-range branch also reads indexes 1 and 2. Each cell is a 40 dp square
     * RelativeLayout holding a centred TextView. The cell and its text both get the displayed
     * value as their id, and each cell gets the shared click listener.
     */
    public static ArrayList<View> addView(ArrayList<Answerdto> answerdtoArrayList, Context context, View.OnClickListener onClickListener, LinearLayout recCollaps, LinearLayout recExpand, int maxNumber, int number) {
        ArrayList<View> viewArrayList = new ArrayList<>();

        // The first row gets the smaller half. For example, number 11 gives 5 and 6. With
        // maxNumber 0 the values are 0..4 and 5..10; otherwise number 10 gives 1..5 and 6..10.
        int firstRow = number / 2;
        int lastRow = number - firstRow;
        int cellSize = UtilsSurvey.convertDpToPixel(context, 40);

        // maxNumber 0 starts the values at 0; any other value starts them at 1.
        if (maxNumber == 0) {

            // first row, values counted from 0
            for (int i = 0; i < firstRow; i++) {
                // item number
                TextView textView = new TextView(context);
                textView.setText(String.valueOf(i));
                textView.setId(i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // RelativeLayout.TRUE turns the centring rule on.
                rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                // item view
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams objLayout = new LinearLayout.LayoutParams(cellSize, cellSize);
                // With more than two ranges, a value is styled by the first range that contains
                // it, bounds included. A value outside all three keeps default text colour and no
                // background. With two or fewer ranges, a value inside the first range gets the
                // first style and every other value gets the orange style.
                if (answerdtoArrayList.size() > 2) {
                    // if size array > 2
                    if (i >= answerdtoArrayList.get(0).getIntegers().get(0) && i <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else if (i >= answerdtoArrayList.get(1).getIntegers().get(0) && i <= answerdtoArrayList.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));

                    } else if (i >= answerdtoArrayList.get(2).getIntegers().get(0) && i <= answerdtoArrayList.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    // else  size array <= 2
                    if (i >= answerdtoArrayList.get(0).getIntegers().get(0) && i <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }

                // The last cell in the row gets no right margin. With 11 or more values the gap
                // shrinks from 20 dp to 15 dp so the wider scale still fits.
                if (i != firstRow - 1) {
                    if (number >= 11) {
                        objLayout.rightMargin = UtilsSurvey.convertDpToPixel(context, 15);
                    } else {
                        objLayout.rightMargin = UtilsSurvey.convertDpToPixel(context, 20);
                    }
                }

                relativeLayout.addView(textView, rp);
                recCollaps.addView(relativeLayout, objLayout);
                viewArrayList.add(relativeLayout);
            }
        } else {
            // first row, values counted from 1

            for (int i = 1; i < firstRow + 1; i++) {
                // item number
                TextView textView = new TextView(context);
                // In the 1-based first row, white text and bg_item_default are set before the
                // range check, so a value outside every range still has these defaults. The second
                // row below sets no defaults.
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                textView.setText(String.valueOf(i));
                textView.setId(i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                // item view
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));
                relativeLayout.setId(i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams objLayout = new LinearLayout.LayoutParams(cellSize, cellSize);
                if (answerdtoArrayList.size() > 2) {
                    if (i >= answerdtoArrayList.get(0).getIntegers().get(0) && i <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else if (i >= answerdtoArrayList.get(1).getIntegers().get(0) && i <= answerdtoArrayList.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));

                    } else if (i >= answerdtoArrayList.get(2).getIntegers().get(0) && i <= answerdtoArrayList.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    if (i >= answerdtoArrayList.get(0).getIntegers().get(0) && i <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }

                // The loop ends at firstRow, so the last cell is at firstRow itself.
                if (i != firstRow) {
                    objLayout.rightMargin = UtilsSurvey.convertDpToPixel(context, 20);
                }
                relativeLayout.addView(textView, rp);
                recCollaps.addView(relativeLayout, objLayout);
                viewArrayList.add(relativeLayout);
            }
        }

        // second row, values continue after the first row

        if (maxNumber == 0) {
            // Second-row values continue on from the first row, so value = firstRow + i. With 11
            // values and firstRow 5, i = 0..5 gives 5..10.
            for (int i = 0; i < lastRow; i++) {
                // item number
                TextView textView = new TextView(context);
                textView.setText(String.valueOf(firstRow + i));
                textView.setId(firstRow + i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                // item view
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(firstRow + i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams objLayout = new LinearLayout.LayoutParams(cellSize, cellSize);

                // The range check here uses the continued value, firstRow + i, not the loop index.
                if (answerdtoArrayList.size() > 2) {
                    // if size array > 2
                    if ((firstRow + i) >= answerdtoArrayList.get(0).getIntegers().get(0) && (firstRow + i) <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else if ((firstRow + i) >= answerdtoArrayList.get(1).getIntegers().get(0) && (firstRow + i) <= answerdtoArrayList.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));

                    } else if ((firstRow + i) >= answerdtoArrayList.get(2).getIntegers().get(0) && (firstRow + i) <= answerdtoArrayList.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    // else size array <=2
                    if ((firstRow + i) >= answerdtoArrayList.get(0).getIntegers().get(0) && (firstRow + i) <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }

                // Same margin rule as the first row, measured against the second row's last index.
                if (i != lastRow - 1) {
                    if (number >= 11) {
                        objLayout.rightMargin = UtilsSurvey.convertDpToPixel(context, 15);
                    } else {
                        objLayout.rightMargin = UtilsSurvey.convertDpToPixel(context, 20);
                    }
                }

                relativeLayout.addView(textView, rp);
                recExpand.addView(relativeLayout, objLayout);
                viewArrayList.add(relativeLayout);
            }
        } else {
            // The 1-based second row. With number 10 and firstRow 5, i = 1..5 gives 6..10, so no
            // value repeats the first row's last one.
            for (int i = 1; i < lastRow + 1; i++) {
                // item number
                TextView textView = new TextView(context);
                textView.setText(String.valueOf(firstRow + i));
                textView.setId(firstRow + i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                // item view
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(firstRow + i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams objLayout = new LinearLayout.LayoutParams(cellSize, cellSize);

                if (answerdtoArrayList.size() > 2) {
                    // if size array >2
                    if ((firstRow + i) >= answerdtoArrayList.get(0).getIntegers().get(0) && (firstRow + i) <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else if ((firstRow + i) >= answerdtoArrayList.get(1).getIntegers().get(0) && (firstRow + i) <= answerdtoArrayList.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));

                    } else if ((firstRow + i) >= answerdtoArrayList.get(2).getIntegers().get(0) && (firstRow + i) <= answerdtoArrayList.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    // else size array <=2
                    if ((firstRow + i) >= answerdtoArrayList.get(0).getIntegers().get(0) && (firstRow + i) <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }
                // The 1-based second row always uses 20 dp gaps, whatever the count.
                if (i != lastRow) {
                    objLayout.rightMargin = UtilsSurvey.convertDpToPixel(context, 20);
                }
                relativeLayout.addView(textView, rp);
                recExpand.addView(relativeLayout, objLayout);
                viewArrayList.add(relativeLayout);
            }
        }
        // Callers index these views by position; the value shown in each cell is its id.
        return viewArrayList;
    }


    /**
     * Builds star ImageViews over two rows, split and numbered the same way as addView and with
     * the same 0 or 1 start chosen by maxNumber. Every star starts with the disabled-star
     * background and the shared click listener. The list is returned first row then second.
     */
    public static ArrayList<ImageView> addImgViewTwoRows(Context context, View.OnClickListener onClickListener, LinearLayout recCollaps, LinearLayout recExpand, int maxNumber, int number) {
        ArrayList<ImageView> imgViews = new ArrayList<>();

        int firstRow = number / 2;
        int lastRow = number - firstRow;
        int myMargin = UtilsSurvey.convertDpToPixel(context, 12);

        if (maxNumber == 0) {
            for (int i = 0; i < firstRow; i++) {
                ImageView view = new ImageView(context);
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_star_disable));
                view.setId(i);
                view.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams objParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every star, including the first in its row, gets a 12 dp left margin.
                objParams.leftMargin = myMargin;
                recCollaps.addView(view, objParams);
                imgViews.add(view);
            }

            // Ids continue from the first row: firstRow + i.
            for (int i = 0; i < lastRow; i++) {
                ImageView view = new ImageView(context);
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_star_disable));
                view.setId(firstRow + i);
                view.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams objParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                objParams.leftMargin = myMargin;
                recExpand.addView(view, objParams);
                imgViews.add(view);
            }
        } else {
            // 1-based numbering. For example, number 5 gives ids 1..2 in the first row and 3..5 in
            // the second.
            for (int i = 1; i < firstRow + 1; i++) {
                ImageView view = new ImageView(context);
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_star_disable));
                view.setId(i);
                view.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams objParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                objParams.leftMargin = myMargin;
                recCollaps.addView(view, objParams);
                imgViews.add(view);
            }

            for (int i = 1; i < lastRow + 1; i++) {
                ImageView view = new ImageView(context);
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_star_disable));
                view.setId(firstRow + i);
                view.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams objParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                objParams.leftMargin = myMargin;
                recExpand.addView(view, objParams);
                imgViews.add(view);
            }
        }

        return imgViews;
    }


    /**
     * Adds number stars in one row with ids 1..number, each with a 12 dp left margin and the
     * disabled-star background. number 0 or less adds nothing.
     */
    public static ArrayList<ImageView> addImgViewOneRow(Context context, View.OnClickListener onClickListener, LinearLayout linearLayout, int number) {
        ArrayList<ImageView> imgViews = new ArrayList<>();

        int myMargin = UtilsSurvey.convertDpToPixel(context, 12);

        for (int i = 1; i < number + 1; i++) {
            ImageView view = new ImageView(context);
            view.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_star_disable));
            view.setId(i);
            view.setOnClickListener(onClickListener);
            LinearLayout.LayoutParams objParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            objParams.leftMargin = myMargin;
            linearLayout.addView(view, objParams);
            imgViews.add(view);
        }

        return imgViews;
    }

    /**
     * Single-row version of addView, with the same range colouring and the same need for at least
     * one range. maxNumber 0 shows 0..number−1; any other value shows 1..number. Cells are 40 dp
     * squares separated by 20 dp gaps, and the list is returned in display order.
     */
    public static ArrayList<View> addViewOneRow(ArrayList<Answerdto> answerdtoArrayList, Context context, View.OnClickListener onClickListener, LinearLayout linearLayout, int maxNumber, int number) {
        ArrayList<View> viewArrayList = new ArrayList<>();
        int cellSize = UtilsSurvey.convertDpToPixel(context, 40);

        if (maxNumber == 0) {

            for (int i = 0; i < number; i++) {
                // item number
                TextView textView = new TextView(context);
                textView.setText(String.valueOf(i));
                textView.setId(i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                // item view
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams objLayout = new LinearLayout.LayoutParams(cellSize, cellSize);

                if (answerdtoArrayList.size() > 2) {
                    // if size array >2
                    if (i >= answerdtoArrayList.get(0).getIntegers().get(0) && i <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else if (i >= answerdtoArrayList.get(1).getIntegers().get(0) && i <= answerdtoArrayList.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));

                    } else if (i >= answerdtoArrayList.get(2).getIntegers().get(0) && i <= answerdtoArrayList.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    // if size array <=2
                    if (i >= answerdtoArrayList.get(0).getIntegers().get(0) && i <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }

                // Only the last cell, value number − 1, has no right margin.
                if (i != number - 1) {
                    objLayout.rightMargin = UtilsSurvey.convertDpToPixel(context, 20);
                }

                relativeLayout.addView(textView, rp);
                linearLayout.addView(relativeLayout, objLayout);
                viewArrayList.add(relativeLayout);
            }
        } else {

            for (int i = 1; i < number + 1; i++) {
                // item number
                TextView textView = new TextView(context);
                textView.setText(String.valueOf(i));
                textView.setId(i);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.fs_pf_beau_sans_pro_bold));
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                // item view
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(i);
                relativeLayout.setOnClickListener(onClickListener);
                LinearLayout.LayoutParams objLayout = new LinearLayout.LayoutParams(cellSize, cellSize);

                if (answerdtoArrayList.size() > 2) {
                    // if size array >2
                    if (i >= answerdtoArrayList.get(0).getIntegers().get(0) && i <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else if (i >= answerdtoArrayList.get(1).getIntegers().get(0) && i <= answerdtoArrayList.get(1).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));

                    } else if (i >= answerdtoArrayList.get(2).getIntegers().get(0) && i <= answerdtoArrayList.get(2).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3FAF35));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_green));
                    }
                } else {
                    if (i >= answerdtoArrayList.get(0).getIntegers().get(0) && i <= answerdtoArrayList.get(0).getIntegers().get(1)) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ee0033));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default));

                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_F98600));
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_default_orange));
                    }
                }

                // In the 1-based row the last value is number itself, so that cell gets no right
                // margin.
                if (i != number) {
                    objLayout.rightMargin = UtilsSurvey.convertDpToPixel(context, 20);
                }

                relativeLayout.addView(textView, rp);
                linearLayout.addView(relativeLayout, objLayout);
                viewArrayList.add(relativeLayout);
            }
        }

        return viewArrayList;
    }

    /**
     * Works on the cells built by addView and addViewOneRow, whose inner TextView has the cell's
     * value as its id. position must be that value, not a list index, unless the two match. If
     * nothing matches, nothing changes.
     */
    public static void changeTextViewColor(View view, int position, int collapsedColor) {
        TextView textView = findTextViewInRelativeLayout(view, position);

        if (textView != null) {
            textView.setTextColor(collapsedColor);
        }
    }

    /**
     * Searches only the direct children of a RelativeLayout. Any other view type, or no TextView
     * with a matching id, gives null.
     */
    private static TextView findTextViewInRelativeLayout(View view, int position) {
        if (view instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) view;
            for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                View child = relativeLayout.getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    if (textView.getId() == position) {
                        return textView;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Returns the first answer in the section whose two-number content contains idNext, both
     * bounds included. For example, with answers "0-6" and "7-10", idNext 7 returns the second.
     * The list is not sorted here, so its own order decides between overlapping ranges. No match
     * gives null, and a non-numeric part throws NumberFormatException.
     */
    public static Answerdto sectionNextId(Sectiondto sectiondto, int idNext) {
        for (int i = 0; i < sectiondto.getQuestiondtos().getAnswerdtos().size(); i++) {
            Answerdto item = sectiondto.getQuestiondtos().getAnswerdtos().get(i);
            String sArray[] = item.getContent().split("-");
            if (sArray.length == 2) {
                int first = Integer.parseInt(sArray[0]);
                int second = Integer.parseInt(sArray[1]);
                if (idNext >= first && idNext <= second) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Cuts the shared answer list down to its first last entries by removing index last
     * repeatedly. For example, size 5 with last 2 removes three times, leaving 2 entries. When
     * last is at or beyond the size, nothing is removed. last must be zero or more, because
     * remove(-1) would throw.
     */
    public static void removeSectionAnswerDTOS(int last) {
        while (true) {
            if (last < getSectionAnswerDTOS().size()) {
                getSectionAnswerDTOS().remove(last);
            }
            if (getSectionAnswerDTOS().size() <= last) {
                break;
            }
        }
    }

    public static String getmSystemError() {
        return mSystemError;
    }

    /**
     * Returns the live shared list, not a copy, so changes made by callers are visible to
     * everyone.
     */
    public static ArrayList<SectionAnswerDTO> getSectionAnswerDTOS() {
        return sectionAnswerDTOS;
    }

    public static void setSectionAnswerDTOS(ArrayList<SectionAnswerDTO> sectionAnswerDTOS) {
        UtilsSurvey.sectionAnswerDTOS = sectionAnswerDTOS;
    }

    /**
     * An instance method, so it needs an object of this class. "hh" is the 12-hour clock with no
     * AM/PM marker: 14:05 formats as "02:05". The default locale and time zone are used.
     */
    public String getFormatTime() {
        try {
            String pattern = "hh:mm";
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static ArrayList<DialogFragment> getDialogFragments() {
        return dialogFragments;
    }

    public static void setDialogFragments(ArrayList<DialogFragment> dialogFragments) {
        UtilsSurvey.dialogFragments = dialogFragments;
    }

    /**
     * Returns mNumber, which depends on the TYPE_POINT config having arrived.
     */
    public static int getNumber() {
        return mNumber;
    }

    /**
     * Reports a declined invitation using the number, end date, type, id and attributes saved by
     * createSurvey and by the eligibility check or the survey creation. When isCancel is "0", only
     * the cancel log is sent. Otherwise a blacklist request with a fixed "0" goes first, and the
     * cancel log with isCancel follows only if that request returns code "00".
     */
    public static void apiAddIsdnToSurveyIsdnBlacklistCampaign(Activity activity, String isCancel) {
        if ("0".equals(isCancel)) {

            // For type 1 the business slot is empty, the id goes into the location-group slot and
            // the survey type is "1". For other types the id is the business id, the location
            // group is empty and the type is "0".
            callAddIsdnToSurveyLogCancelPopup(getIsdn(), expireDate,
                    mTypeSurvey == 1 ? "" : bussinessId, mTypeSurvey == 1 ? bussinessId : "",
                    mTypeSurvey == 1 ? "1" : "0", isCancel, mSurveyAtts);

        } else {

            // Uses the same slot mapping as the cancel log, but always sends "0" where the cancel
            // log sends isCancel.
            AddIsdnToSurveyIsdnBlacklistCampaignRequest request = new AddIsdnToSurveyIsdnBlacklistCampaignRequest(getIsdn(), expireDate,
                    mTypeSurvey == 1 ? "" : bussinessId, mTypeSurvey == 1 ? bussinessId : "",
                    mTypeSurvey == 1 ? "1" : "0", "0", mSurveyAtts);

            String json = new Gson().toJson(request);
            Log.d("LOG_JSON", json);
            RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
            BaseRequest.getSurvey().addIsdnToSurveyIsdnBlacklistCampaignV2(body).enqueue(new Callback<ResponseAddIsdnToSurveyIsdnBlacklistCampaign>() {
                @Override
                public void onResponse(Call<ResponseAddIsdnToSurveyIsdnBlacklistCampaign> call, Response<ResponseAddIsdnToSurveyIsdnBlacklistCampaign> response) {
                    // On an HTTP error status nothing more happens and no progress dialog is
                    // touched.
                    if (response.isSuccessful()) {
                        ResponseAddIsdnToSurveyIsdnBlacklistCampaign blacklistResponse = response.body();

                        // This response is checked through getCode, not the getErrorCode used by
                        // the other responses. Any other code dismisses the progress dialog and
                        // skips the cancel log.
                        if (!"00".equals(blacklistResponse.getCode())) {
                            DialogUtils.dismissProgressDialog();
                            return;
                        }

                        callAddIsdnToSurveyLogCancelPopup(getIsdn(), expireDate,
                                mTypeSurvey == 1 ? "" : bussinessId, mTypeSurvey == 1 ? bussinessId : "",
                                mTypeSurvey == 1 ? "1" : "0", isCancel, mSurveyAtts);
                    }
                }

                // On a transport failure nothing further is sent.
                @Override
                public void onFailure(Call<ResponseAddIsdnToSurveyIsdnBlacklistCampaign> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Sends the cancel log as JSON and does nothing with the outcome: both callbacks are empty.
     */
    private static void callAddIsdnToSurveyLogCancelPopup(String isdn, String expireDate, String bussinessId, String locationGroupId,
                                                          String surveyType, String typeCancel, ArrayList<SurveyAtt> surveyAtts) {
        AddIsdnToSurveyLogCancelPopup request = new AddIsdnToSurveyLogCancelPopup(isdn, expireDate, bussinessId, locationGroupId,
                surveyType, typeCancel, surveyAtts);

        String json = new Gson().toJson(request);
        Log.d("LOG_JSON", json);
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
        BaseRequest.getSurvey().addIsdnToSurveyLogCancelPopup(body).enqueue(new Callback<ResponseAddIsdnToSurveyIsdnBlacklistCampaign>() {
            @Override
            public void onResponse(Call<ResponseAddIsdnToSurveyIsdnBlacklistCampaign> call, Response<ResponseAddIsdnToSurveyIsdnBlacklistCampaign> response) {

            }

            @Override
            public void onFailure(Call<ResponseAddIsdnToSurveyIsdnBlacklistCampaign> call, Throwable t) {

            }
        });
    }

    /**
     * Set by setIsdn after a successful eligibility check or survey creation; read by
     * apiAddIsdnToSurveyIsdnBlacklistCampaign.
     */
    public static String isdn;

    public static String getIsdn() {
        return isdn;
    }

    public static void setIsdn(String isdn) {
        UtilsSurvey.isdn = isdn;
    }

    /**
     * Called with the campaign end date from the eligibility response, or null for a business
     * survey.
     */
    public static void setExpireDate(String expireDate) {
        UtilsSurvey.expireDate = expireDate;
    }


}

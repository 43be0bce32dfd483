/*
 * Shows a survey form one section at a time: a score scale coloured by the answer ranges, a star
 * row, reasons to pick, or free text. "Next" records the section's answer in
 * UtilsSurvey.getSectionAnswerDTOS() (UtilsSurvey.step is the section shown); after the last
 * section the answers are sent, the thank-you screen is shown and the caller gets onDone. The
 * close icon on a question tells the caller onClose.
 */
package com.raldania.surveysdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.raldania.surveysdk.R;
import com.raldania.surveysdk.Utils.UtilsSurvey;
import com.raldania.surveysdk.api.BaseRequest;
import com.raldania.surveysdk.inter.onClick;
import com.raldania.surveysdk.model.CreateSurveyForOther.ResponseCreateSurveyForOther;
import com.raldania.surveysdk.model.SectionAnswerDTO;
import com.raldania.surveysdk.model.SurveyFormForOther.Answerdto;
import com.raldania.surveysdk.model.SurveyFormForOther.Questiondtos;
import com.raldania.surveysdk.model.SurveyFormForOther.Sectiondto;
import com.raldania.surveysdk.model.request.SendSurveyAnswerRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The section index and the collected answers live in static UtilsSurvey state, not in this
 * fragment, so any other code that reads or resets UtilsSurvey.step or the answer list sees and
 * changes this dialog's progress.
 */
public class SurveyDialog extends DialogFragment {
    private ArrayList<Sectiondto> sections;
    private String surveyId, surveyFormId, isdn;
    private onClick listener;
    private View root;
    /**
     * Holds the option views of the section on screen. showSection refills it and pick walks it to
     * repaint the choice, so it must hold only the current section's options.
     */
    private final ArrayList<View> choices = new ArrayList<>();
    // The id of the picked score, star count or reason; null until the user picks one.
    private Integer picked;

    /**
     * Stores the form and the ids in fields of the new fragment. setListener must also be called
     * before the user taps the close icon or a send succeeds, because both paths call the listener
     * directly.
     */
    public static SurveyDialog newInstance(ArrayList<Sectiondto> sections, String surveyId, String surveyFormId, String isdn) {
        SurveyDialog dialog = new SurveyDialog();
        dialog.sections = sections;
        dialog.surveyId = surveyId;
        dialog.surveyFormId = surveyFormId;
        dialog.isdn = isdn;
        return dialog;
    }

    public void setListener(onClick listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.dialog_survey, container, false);
        // Each new view starts again at the first section.
        UtilsSurvey.step = 0;
        root.findViewById(R.id.img_close_survey).setOnClickListener(v -> {
            // The caller gets the dialog before it is dismissed, and no answers are sent.
            listener.onClose(getDialog());
            dismiss();
        });
        root.findViewById(R.id.btn_next).setOnClickListener(v -> next());
        // The thank-you close only dismisses, because the caller already got onDone when the send
        // succeeded.
        root.findViewById(R.id.btn_close_thank).setOnClickListener(v -> dismiss());
        UtilsSurvey.setChangeSolidColorXml(root.findViewById(R.id.btn_next));
        showSection();
        return root;
    }

    private void showSection() {
        // Needs 0 <= step < sections.size(), so an empty section list fails here on the first call
        // from onCreateView.
        Questiondtos question = sections.get(UtilsSurvey.step).getQuestiondtos();
        LinearLayout row = root.findViewById(R.id.ln_point), row1 = root.findViewById(R.id.ln_point1);
        EditText text = root.findViewById(R.id.edt_answer);
        // Both rows, the option list and the pick are reset so that nothing chosen on the previous
        // section can be recorded against this question.
        row.removeAllViews();
        row1.removeAllViews();
        choices.clear();
        picked = null;
        // Reasons stack one per line, while scale and star options sit side by side.
        row.setOrientation("3".equals(question.getType()) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ((TextView) root.findViewById(R.id.tv_question)).setText(question.getContent());
        text.setText("");
        // Only free-text questions show the answer box. It is emptied for each section so that
        // earlier text does not carry over.
        text.setVisibility("4".equals(question.getType()) ? View.VISIBLE : View.GONE);
        View.OnClickListener pick = v -> pick(question, v.getId());
        if ("1".equals(question.getType())) {
            ArrayList<Answerdto> ranges = UtilsSurvey.checkColorPoint(question.getAnswerdtos());
            // Scales longer than six values are split over two rows.
            choices.addAll(question.getNumber() > 6
                    ? UtilsSurvey.addView(ranges, getContext(), pick, row, row1, question.getMaxNumber(), question.getNumber())
                    : UtilsSurvey.addViewOneRow(ranges, getContext(), pick, row, question.getMaxNumber(), question.getNumber()));
        } else if ("2".equals(question.getType())) {
            choices.addAll(UtilsSurvey.addImgViewOneRow(getContext(), pick, row, question.getNumber()));
        } else if ("3".equals(question.getType())) {
            for (Answerdto answer : question.getAnswerdtos()) {
                TextView reason = new TextView(getContext());
                reason.setText(answer.getContent());
                // The view id is the answer id with its spaces trimmed, so next can send it as
                // answerId and also find this view again to read its text. An id that is not a
                // number throws NumberFormatException here.
                reason.setId(Integer.parseInt(answer.getId().trim()));
                reason.setBackgroundResource(R.drawable.bg_item_reason);
                reason.setOnClickListener(pick);
                row.addView(reason);
                choices.add(reason);
            }
        }
    }

    /**
     * Records the id and repaints every option. For stars the picked id is a threshold; for scores
     * and reasons only the exact match stays highlighted.
     */
    private void pick(Questiondtos question, int id) {
        picked = id;
        for (View choice : choices) {
            if ("2".equals(question.getType())) {
                // Stars up to the picked one light up.
                choice.setBackground(ContextCompat.getDrawable(getContext(), choice.getId() <= id ? R.drawable.ic_star_enable : R.drawable.ic_star_disable));
            } else {
                // The picked option is selected at full opacity and every other one fades to 0.4.
                // For example, picking one value on an eleven-value scale dims the other ten.
                choice.setSelected(choice.getId() == id);
                choice.setAlpha(choice.getId() == id ? 1f : 0.4f);
            }
        }
    }

    /**
     * Builds answerId and content from the question type and the pick, and refuses to go on while
     * content is empty. It then records the answer and shows the following section, or sends after
     * the last one.
     */
    private void next() {
        Sectiondto section = sections.get(UtilsSurvey.step);
        Questiondtos question = section.getQuestiondtos();
        String content;
        String answerId = "";
        // Free text is read whether or not anything was picked. Surrounding spaces are trimmed, so
        // a blank entry counts as empty.
        if ("4".equals(question.getType())) {
            content = ((EditText) root.findViewById(R.id.edt_answer)).getText().toString().trim();
        } else if (picked == null) {
            content = "";
        } else if ("1".equals(question.getType())) {
            // For a score, answerId is the id of the range that UtilsSurvey.sectionNextId returns,
            // or empty when it returns null. Content is the picked id itself, so a pick of 9 gives
            // "9".
            Answerdto range = UtilsSurvey.sectionNextId(section, picked);
            answerId = range == null ? "" : range.getId();
            content = String.valueOf(picked);
        } else {
            // Reasons send their id and their on-screen text. Stars send an empty answerId and the
            // picked star's id as content.
            answerId = "3".equals(question.getType()) ? String.valueOf(picked) : "";
            content = "3".equals(question.getType()) ? ((TextView) root.findViewById(picked)).getText().toString() : String.valueOf(picked);
        }
        // This check also catches a reason whose text is empty. The section stays on screen and
        // nothing is recorded.
        if (content.isEmpty()) {
            Toast.makeText(getContext(), R.string.survey_choose_answer, Toast.LENGTH_SHORT).show();
            return;
        }
        // Answers past this section (from an earlier pass) are dropped before it is recorded.
        UtilsSurvey.removeSectionAnswerDTOS(UtilsSurvey.step);
        UtilsSurvey.getSectionAnswerDTOS().add(new SectionAnswerDTO(section.getId(), question.getId(), answerId, content));
        // With three sections, Next on step 2 finds 3 < 3 false, so it sends instead of advancing.
        if (UtilsSurvey.step + 1 < sections.size()) {
            UtilsSurvey.step++;
            showSection();
        } else {
            send();
        }
    }

    private void send() {
        // The request is built from the shared answer list, so every section recorded in this pass
        // goes out in one call.
        SendSurveyAnswerRequest request = new SendSurveyAnswerRequest(surveyId, surveyFormId, isdn, UtilsSurvey.getSectionAnswerDTOS());
        BaseRequest.getSurvey().sendSurveyAnswer(ConfirmSurveyDialog.json(request)).enqueue(new Callback<ResponseCreateSurveyForOther>() {
            @Override
            public void onResponse(Call<ResponseCreateSurveyForOther> call, Response<ResponseCreateSurveyForOther> response) {
                ResponseCreateSurveyForOther body = response.body();
                // Success needs an HTTP success, a parsed body and errorCode "00". Anything else
                // leaves the dialog on the last section.
                if (response.isSuccessful() && body != null && "00".equals(body.getErrorCode())) {
                    root.findViewById(R.id.ln_question).setVisibility(View.GONE);
                    root.findViewById(R.id.ln_thank).setVisibility(View.VISIBLE);
                    UtilsSurvey.setTextview(root.findViewById(R.id.tv_thank), UtilsSurvey.cauCamOn, null, null, null);
                    UtilsSurvey.setImgviewThank(root.findViewById(R.id.img_thank), root.findViewById(R.id.pr_load_img));
                    listener.onDone();
                } else {
                    // After a failure step is unchanged, so pressing Next again records the last
                    // section anew and sends once more.
                    Toast.makeText(getContext(), body == null ? UtilsSurvey.getmSystemError() : body.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseCreateSurveyForOther> call, Throwable t) {
                // A network or conversion failure ends the same way: a message is shown and the
                // last section stays on screen.
                Toast.makeText(getContext(), UtilsSurvey.getmSystemError(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

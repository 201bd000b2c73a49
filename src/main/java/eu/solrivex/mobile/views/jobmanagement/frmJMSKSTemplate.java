package eu.solrivex.mobile.views.jobmanagement;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.jobmanagement.JMSKS;
import eu.solrivex.mobile.models.jobmanagement.JMSKSQuestion;
import eu.solrivex.mobile.models.jobmanagement.JMSKSTemplate;
import eu.solrivex.mobile.models.jobmanagement.JMSKSTemplateList;
import eu.solrivex.mobile.models.jobmanagement.JMSKSValue;
import eu.solrivex.mobile.widgets.SegmentedControlView;

import java.util.ArrayList;

/**
 * Form for one SKS template: builds a row per template question and writes the answers back into
 * the shared frmJMSKS.jmSKSobject when the back button is pressed.
 */
public class frmJMSKSTemplate extends MasterActivity implements RadioGroup.OnCheckedChangeListener {

    private LinearLayout llsksTemplate;

    private JMSKSTemplate jmSKSTemplate;
    private JMSKSValue jmSKSValue;
    private Integer templateID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, MENU_INVISIBLE, getResources().getString(R.string.app_name));
        setContentView(R.layout.frmjmskstemplate);

        llsksTemplate = (LinearLayout) findViewById(R.id.llsksTemplate);

        setMenuType(MENU_INVISIBLE);

        setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));

        setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onRightActionButtonClick(View v) {
            }

            @Override
            public void onLeftActionButtonClick(View v) {
                //Maps the values entered before going back to the previous activity
                updateSKSValues();

                G.goingHome = false;
                finish();
            }
        });


        //Extracts the TemplateID that has been passed from previous activity
        templateID = Integer.parseInt(getIntent().getStringExtra("TemplateID"));

        //Retrieves the Template object
        jmSKSTemplate = JMSKSTemplateList.getItemByID(templateID);

        // Values are kept on the static frmJMSKS object so they outlive this activity and are read
        // back when the form is reopened.
        if (frmJMSKS.jmSKSobject == null)
            frmJMSKS.jmSKSobject = new JMSKS(getApplicationContext());

        for (JMSKSQuestion sksQuestion : jmSKSTemplate.Questions) {
            switch (sksQuestion.Type) {
                case 1:
                    jmSKSValue = frmJMSKS.jmSKSobject.getSKSValueByQuestionID(sksQuestion.Id);
                    if (jmSKSValue != null)
                        addValueSegmentedButton(sksQuestion.Text, jmSKSValue.Value);
                    else {
                        jmSKSValue = new JMSKSValue();
                        jmSKSValue.Id = 0;
                        jmSKSValue.TemplateId = templateID;
                        jmSKSValue.QuestionId = sksQuestion.Id;
                        // New yes/no questions start at "2", which checkedButton maps to the N/A
                        // button.
                        jmSKSValue.Value = "2";
                        frmJMSKS.jmSKSobject.addSKSValue(jmSKSValue);

                        addValueSegmentedButton(sksQuestion.Text, jmSKSValue.Value);
                    }
                    break;

                case 2:
                    jmSKSValue = frmJMSKS.jmSKSobject.getSKSValueByQuestionID(sksQuestion.Id);
                    if (jmSKSValue != null)
                        addValueText(sksQuestion.Text, jmSKSValue.Value);
                    else {
                        jmSKSValue = new JMSKSValue();
                        jmSKSValue.Id = 0;
                        jmSKSValue.TemplateId = templateID;
                        jmSKSValue.QuestionId = sksQuestion.Id;
                        // A new text answer starts empty, as the box shows it (the hint is only shown).
                        jmSKSValue.Value = "";
                        frmJMSKS.jmSKSobject.addSKSValue(jmSKSValue);

                        addValueText(sksQuestion.Text, "");
                    }
                    break;
            }
        }
    }


    /**
     * The addValueSegmentedButton is called from "onCreate" for each question of type 1.
     * It generates the segmented buttons for one question of the form.
     *
     * @param questionTitle: Question of the form.
     * @param checkedButtonValue: Value of the button to check.
     */
    private void addValueSegmentedButton(String questionTitle, String checkedButtonValue) {
        //Inflating the Segmented buttons into a new view
        RelativeLayout relativeLayoutForViewingSKSQuestion = (RelativeLayout) View.inflate(frmJMSKSTemplate.this, R.layout.jm_sks_sgementedbuttons, null);

        //Inserting the question into the textview
        ((TextView) relativeLayoutForViewingSKSQuestion.findViewById(R.id.txtQuestion)).setText(questionTitle);

        //Setting the value of the button
        ((SegmentedControlView) relativeLayoutForViewingSKSQuestion.findViewById(R.id.segButtons)).check(checkedButton(checkedButtonValue));

        //Adding the inflated view into the layout
        llsksTemplate.addView(relativeLayoutForViewingSKSQuestion);
    }


    /**
     * The addValueText is called from "onCreate" for each question of type 2.
     * It generates a multiline text box specifying the question and containing its answer.
     *
     * @param questionTitle: question of the form.
     * @param value:         Actual value of the question
     */
    private void addValueText(String questionTitle, String value) {
        LinearLayout lm = (LinearLayout) findViewById(R.id.llsksTemplate);

        //Initializing the layout parameters
        RelativeLayout parent = new RelativeLayout(getApplicationContext());
        ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //Layout parent parameters
        parent.setLayoutParams(parentParams);
        parent.setPadding(10, 30, 10, 0); //left, top, right and bottom padding

        RelativeLayout.LayoutParams params;

        //Creating an EditText
        final EditText et = new EditText(getApplicationContext());
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        et.setLayoutParams(params);
        et.setSingleLine(false);
        // Stops the keyboard offering an action key so Enter inserts a new line in the multiline
        // box.
        et.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        et.setBackgroundResource(android.R.drawable.edit_text);
        et.setText(value);
        et.setHint(getResources().getString(R.string.entervalue));
        et.setTextColor(getResources().getColor(R.color.darkgray));
        et.setTextSize(11);

        //Creating a textview
        final TextView tv = new TextView(getApplicationContext());
        tv.setText(questionTitle);
        tv.setTextColor(getResources().getColor(R.color.darkgray));
        tv.setPadding(15, 0, 15, 0);

        //Assigning an id to the textview to identify it in the layout
        tv.setId(1);

        //Layout elements parameters
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Places the EditText to the right of the question text while filling the remaining width.
        params.addRule(RelativeLayout.RIGHT_OF, tv.getId());

        parent.addView(tv);
        parent.addView(et);

        //Adding the elements of this relativelayout into the layout
        lm.addView(parent);
    }


    private int checkedButton(String answerID)
    {
        // Throws NumberFormatException on a non-numeric value; any number other than 0, 1 or 2
        // falls back to N/A.
        int intAnswerID = Integer.parseInt(answerID);
        int resourceID = R.id.button_na;
        switch (intAnswerID)
        {
            case 0:
                resourceID = R.id.button_yes;
                break;

            case 1:
                resourceID = R.id.button_no;
                break;

            case 2:
                resourceID = R.id.button_na;
                break;

        }
        return resourceID;
    }

    //Returns the direct children of the given view group
    private ArrayList<View> getAllChildren(View v) {

        ArrayList<View> result = new ArrayList<View>();

        // Callers must pass a ViewGroup, otherwise the cast throws ClassCastException.
        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            result.add(viewGroup.getChildAt(i));
        }
        return result;
    }

    private void updateSKSValues()
    {
        ArrayList<View> allv = getAllChildren(llsksTemplate);
        for (View v: allv)
        {
            ArrayList<View> linearlayoutv = getAllChildren(v);
            String value = null;
            int questionID = 0;
            for (View child : linearlayoutv)
            {
                // Exact class match on purpose: EditText extends TextView, so an instanceof test
                // here would also treat the answer box as the question title.
                if (child.getClass() == TextView.class)
                {
                    // Questions are found again by their displayed text, so two questions with the
                    // same title in one template resolve to the same ID.
                    questionID = JMSKSTemplateList.getQuestionByTitle(((TextView) child).getText().toString(), templateID).Id;
                }
                if (child instanceof SegmentedControlView)
                {
                    SegmentedControlView segmentedControlView = ((SegmentedControlView) child);
                    // The stored value is the checked button's position among the control's
                    // children, which must match the 0/1/2 codes read by checkedButton.
                    value = Integer.toString(segmentedControlView.indexOfChild(segmentedControlView.findViewById(segmentedControlView.getCheckedRadioButtonId())));
                } else if (child.getClass() == EditText.class)
                {
                    value = ((EditText) child).getText().toString();
                }
                // This runs for every child, so for a child seen before the title TextView,
                // questionID is still 0.
                JMSKSValue jmsksValue = frmJMSKS.jmSKSobject.getSKSValueByQuestionID(questionID);
                // Children before the answer view give no value yet and are skipped; an emptied
                // text box stores "". Values are only updated for questions that already have an entry.
                if ((value != null) && (jmsksValue != null) )
                {
                    frmJMSKS.jmSKSobject.setSKSValueByQuestionID(questionID, value, templateID, jmsksValue.Id);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.i("SKSTemplate", "onCheckedChanged");
    }
}

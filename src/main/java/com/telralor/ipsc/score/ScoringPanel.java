/*
 * Binds the scoring panel and numpad buttons, holds the typed time, points, factor and drop as
 * strings, and copies them into the shared ScoreRow on save. Tapping a field button sets mode,
 * which picks the string that the numpad keys edit, and each key press then runs recalculate to
 * rewrite the other fields. Saving hands the row to ScoreSaveTask on a new thread, which posts
 * SaveResultToast back through a Handler to show the result and run onSaved. The notes and confirm
 * dialogs call back into updateNotesButton and saveScore through their listener classes, which is
 * why those members are package-visible.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Drives the stage scoring panel and its numpad. A score is entered either normally, by counting
 * hits on the C, D, M, NS, PE and NPM buttons, or fast, by typing time, points, factor or drop,
 * where each typed field updates the others. show must run before any button is used, because the
 * handlers read score.
 */
public class ScoringPanel implements View.OnClickListener, View.OnTouchListener {
    private TextView nameView;
    private Button timeButton;
    private Button saveButton;
    private Button alphaButton;
    private Button charliePlusButton;
    private Button charlieMinusButton;
    private Button deltaPlusButton;
    private Button deltaMinusButton;
    private Button missPlusButton;
    private Button missMinusButton;
    private Button nsPlusButton;
    private Button nsMinusButton;
    private Button pePlusButton;
    private Button peMinusButton;
    private Button npmPlusButton;
    private Button npmMinusButton;
    private Button num0Button;
    private Button num1Button;
    private Button num2Button;
    private Button num3Button;
    private Button num4Button;
    private Button num5Button;
    private Button num6Button;
    private Button num7Button;
    private Button num8Button;
    private Button num9Button;
    private Button decimalButton;
    private Button clearButton;
    private Button addNotesButton;
    private LinearLayout normalScoringLayout;
    private LinearLayout fastScoringLayout;
    Button fastFactorButton, fastPointsButton, fastDropButton;
    /**
     * Package-visible because SaveResultToast reads it through the save task to build its toast.
     */
    Context context;
    /**
     * The row being edited, replaced on every show call; NotesDialogListener writes its note and
     * ScoreSaveTask passes it to the database, both through this panel.
     */
    ScoreRow score;
    private LinearLayout numpadLayout;
    private LinearLayout panelLayout;
    /**
     * Set by each show call and run by SaveResultToast once the save message has been shown.
     */
    Runnable onSaved;
    /**
     * Run only when showNumpad or hideNumpad actually changes the numpad's visibility, never on a
     * call that finds it already in that state.
     */
    private Runnable onVisibilityChanged;
    // 0: no field selected, 1: time, 2: points, 3: factor, 4: drop
    int mode = 0;
    /**
     * Typed values kept as text so partial input such as "12." can be shown as is; they are parsed
     * only when non-empty, and every write goes through appendDigit, deleteDigit, clearField,
     * recalculate, show or saveScore.
     */
    String timeText, pointsText, factorText, dropText;
    
    /**
     * panelLayout and numpadLayout must be assigned before bindViews, because it looks up every
     * button inside those two layouts.
     */
    ScoringPanel(Context context, LinearLayout panel, LinearLayout numpad, Runnable onVisibilityChanged) {
        this.context = context;
        numpadLayout = numpad;
        panelLayout = panel;
        fastScoringLayout = (LinearLayout)panelLayout.findViewById(R.id.llFastScoring);
        normalScoringLayout = (LinearLayout)panelLayout.findViewById(R.id.llNormalScoring);
        this.onVisibilityChanged = onVisibilityChanged;
        bindViews();
    }
    
    /**
     * OK goes through SaveConfirmListener to saveScore; Cancel has no listener, so it only closes
     * the dialog and leaves the typed entries in place.
     */
    private void showAlert(int messageId) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.attention)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, new SaveConfirmListener(this))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * The caps count every character, the decimal point included: 5 for time, so "12.34" is full,
     * 3 for points and drop, 7 for factor. In mode 0 the digit is dropped, and nothing is
     * recalculated here because onTouch does that next.
     */
    private void appendDigit(String digit) {
        if (mode == 1) {
            if(timeText.length()<5){
                timeText += digit;
                timeButton.setText(timeText);
            }
        } else if (mode == 2) {
            if(pointsText.length()<3){
                pointsText += digit;
                fastPointsButton.setText(pointsText);
            }
        } else if (mode == 3) {
            if(factorText.length()<7){
                factorText += digit;
                fastFactorButton.setText(factorText);
            }
        } else if (mode == 4) {
            if(dropText.length()<3){
                dropText += digit;
                fastDropButton.setText(dropText);
            }
        }
    }

    /**
     * In normal scoring the toggle button also shows the A count against rounds. The plus buttons
     * show their current counts.
     */
    private void updateLabels() {
        // The label follows whichever layout is visible, so callers must switch the layouts before
        // calling this.
        if (fastScoringLayout.getVisibility() == View.VISIBLE) {
            alphaButton.setText(Html.fromHtml("<small>Show normal scoring</small>"));
        } else {
            alphaButton.setText(Html.fromHtml("<small>Show fast scoring</small>" + "<br>A "+score.scoreA+" / "+score.rounds));
        }
        charliePlusButton.setText("C ("+score.scoreC+")");
        deltaPlusButton.setText("D ("+score.scoreD+")");
        missPlusButton.setText("M ("+score.scoreMiss+")");
        pePlusButton.setText("PE ("+score.scorePe+")");
        nsPlusButton.setText("NS ("+score.scoreNs+")");
        npmPlusButton.setText("NPM ("+score.scoreNpm+")");
    }

    /**
     * Normal scoring warns only when the time is empty and fast scoring only when the factor is
     * empty; either warning still lets the user save through the dialog's OK.
     */
    private void trySave() {
        if (normalScoringLayout.getVisibility() == View.VISIBLE) {
            //Normal scoring
            if(timeText.length() == 0){
                showAlert(R.string.save_score_without_time);
            } else {
                saveScore();
            }
        } else {
            // Fast scoring
            if(factorText.length() > 0){
                saveScore();
            } else {
                showAlert(R.string.save_empty_score);
            }
        }
    }

    /**
     * Writes the entries into score, clears them and saves on a background thread. Percentage -1
     * marks a normal score, and show checks it to pick the layout when the score is reopened. An
     * empty time is stored as 0.
     */
    void saveScore() {
        // The branch follows the visible layout, not how the score was loaded, so toggling layouts
        // before saving changes which fields are stored.
        if (fastScoringLayout.getVisibility() == View.VISIBLE) {
            // Fast scoring
            score.scoreA = score.rounds;
            // In fast mode every counter except A is zeroed, so the row keeps only points and
            // factor; with rounds 8 it holds A 8 and zeros elsewhere.
            score.scoreC = score.scoreD = score.scoreMiss = score.scoreNs = score.scorePe = score.scoreNpm = 0;
            // An empty points or factor entry is stored as 0.
            score.points = pointsText.length() > 0 ? Integer.parseInt(pointsText) : 0;
            score.hitFactor = factorText.length() > 0 ? Float.parseFloat(factorText) : 0f;
        } else {
            // Normal scoring
            score.hitFactor = -1f;
        }
        // C, D, NPM, NS, PE, A are already counted by the buttons
        score.rawTime = timeText.length() > 0 ? Float.parseFloat(timeText) : 0f;

        // The typed strings are emptied only after being parsed into score, so nothing typed here
        // carries over into the next score.
        timeText = pointsText = dropText = factorText = "";
        // The Handler is created on the thread running saveScore, which reaches here from a click
        // or dialog listener, so the result toast posted by the worker runs on that thread.
        Handler uiHandler = new Handler();
        // The database write runs off the calling thread, and the panel hides below without
        // waiting for it to finish.
        new Thread(new ScoreSaveTask(this, uiHandler)).start();

        panelLayout.setVisibility(View.INVISIBLE);
        panelLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
        hideNumpad();
        // The change time is stamped at once, before the background save has necessarily finished.
        ScoreDatabase.scoresChangedTime = System.currentTimeMillis();
    }

    private void showNotesDialog() {
        // The note is edited in a separate EditText capped at 100 characters, so score.note
        // changes only when Done runs NotesDialogListener, and Cancel leaves it unchanged.
        final EditText input = new EditText(context);
        input.setText(score.note);
        input.setMinLines(3);
        input.setMinimumWidth(400);
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
        
        new AlertDialog.Builder(context)
                .setPositiveButton(R.string.done, new NotesDialogListener(this, input)).setNegativeButton(R.string.
                        cancel, null).setView(input).setTitle(R.string.notes)
                .show();

    }
    
    void updateNotesButton() {
        // A null note shows the add-notes prompt, centred on a button background; any other note
        // is shown left-aligned on a text-field background. NotesDialogListener stores blank input
        // as null, so it falls in the first case.
        if (score.note != null) {
            addNotesButton.setText(score.note);
            addNotesButton.setGravity(Gravity.LEFT);
            addNotesButton.setBackgroundResource(android.R.drawable.edit_text);
        } else {
            addNotesButton.setText(R.string.add_notes);
            addNotesButton.setGravity(Gravity.CENTER);
            addNotesButton.setBackgroundResource(android.R.drawable.btn_default);
        }
    }

    private void deleteDigit() {
        // Removes the last character of the current mode's string; an empty string or mode 0 is
        // left as is, and onTouch recalculates afterwards.
        if (mode == 1) {
            if (timeText.length() > 0) {
                timeText = timeText.substring(0, timeText.length() - 1);
                timeButton.setText(timeText);
            }
        } else if (mode == 2) {
            if (pointsText.length() > 0) {
                pointsText = pointsText.substring(0, pointsText.length() - 1);
                fastPointsButton.setText(pointsText);
            }
        } else if (mode == 3) {
            if (factorText.length() > 0) {
                factorText = factorText.substring(0, factorText.length() - 1);
                fastFactorButton.setText(factorText);
            }
        } else if (mode == 4) {
            if (dropText.length() > 0) {
                dropText = dropText.substring(0, dropText.length() - 1);
                fastDropButton.setText(dropText);
            }
        }
    }
    
    /**
     * Empties the field of the current mode, then recalculates as a digit key does. Mode 0 is
     * left alone.
     */
    void clearField() {
        if (mode == 1) {
            timeText = "";
            timeButton.setText(timeText);
        } else if (mode == 2) {
            pointsText = "";
            fastPointsButton.setText(pointsText);
        } else if (mode == 3) {
            factorText = "";
            fastFactorButton.setText(factorText);
        } else if (mode == 4) {
            dropText = "";
            fastDropButton.setText(dropText);
        }
        recalculate();
    }

    /**
     * Runs after every numpad key and derives the other fast-scoring fields from the one being
     * edited. The point maximum is rounds * 5; rounds 8 gives 40.
     */
    private void recalculate() {
        if (mode == 3) {
            // An empty factor clears time, points and drop below.
            if (factorText.length() > 0) {
                // Editing the factor assumes full points: time = rounds*5 / factor, so rounds 8 with
                // factor 5 gives 8.00. A factor of 0 gives infinity, which is shown as "0.00".
                float ft = score.rounds * 5 / Float.parseFloat(factorText);
                if (Float.isInfinite(ft) || Float.isNaN(ft)) {
                    timeText = "0.00";
                } else {
                    timeText = String.format(Locale.US, "%.2f", ft);
                }
                // Full points means nothing was dropped, so points becomes rounds * 5 and drop
                // becomes 0.
                pointsText = "" + score.rounds * 5;
                dropText = "0";
            } else {
                timeText = pointsText = dropText = "";
            }
            
            timeButton.setText(timeText);
            fastPointsButton.setText(pointsText);
            fastDropButton.setText(dropText);
        } else if (mode == 2) {
            // An empty points entry clears factor and drop but keeps the typed time.
            if (pointsText.length() == 0) {
                factorText = dropText = "";
                fastFactorButton.setText(factorText);
                fastDropButton.setText(dropText);
            } else {
                int p = Integer.parseInt(pointsText);
                // Drop is the shortfall from the maximum, floored at 0: rounds 8 with points 35
                // gives drop 5, while points 45 gives drop 0.
                int d = score.rounds * 5 - p;
                if (d < 0) {
                    dropText = "0";
                } else {
                    dropText = "" + d;
                }
                fastDropButton.setText(dropText);
                
                // The factor is points / time, set only when a time is typed: points 35 over time
                // 7.00 gives 5.0000. Without a time the previous factor text stays, and time 0
                // gives infinity, shown as 0.0000.
                if (timeText.length() > 0) {
                    float ft = p / Float.parseFloat(timeText);
                    if (Float.isInfinite(ft) || Float.isNaN(ft)) {
                        factorText = "0.0000";
                    } else {
                        factorText = String.format(Locale.US, "%.4f", ft);
                    }
                    
                    fastFactorButton.setText(factorText);
                }
            }
        } else if (mode == 4) {
            if (dropText.length() == 0) {
                factorText = pointsText = "";
                fastFactorButton.setText(factorText);
                fastPointsButton.setText(pointsText);
            } else {
                // Points is the maximum minus drop, floored at 0: rounds 8 with drop 10 gives
                // points 30, and drop 50 gives 0.
                int d = Integer.parseInt(dropText);
                int p = score.rounds * 5 - d;
                if (p < 0) {
                    p = 0;
                    pointsText = "" + p;
                } else {
                    pointsText = "" + p;
                }
                fastPointsButton.setText(pointsText);

                if (timeText.length() > 0) {
                    // The same points / time rule as for points, using the derived points: rounds
                    // 8 with drop 10 over time 6.00 gives 5.0000.
                    float ft = p / Float.parseFloat(timeText);
                    if (Float.isInfinite(ft) || Float.isNaN(ft)) {
                        factorText = "0.0000";
                    } else {
                        factorText = String.format(Locale.US, "%.4f", ft);
                    }
                    fastFactorButton.setText(factorText);
                }
            }
        } else if (mode == 1) {
            // Editing time changes only the factor: an empty time clears it, and with no points
            // typed the factor text is left as it was.
            if (timeText.length() == 0) {
                factorText = "";
                fastFactorButton.setText(factorText);
            } else {
                if (pointsText.length() > 0) {
                    int p = Integer.parseInt(pointsText);
                    float ft = p / Float.parseFloat(timeText);
                    if (Float.isInfinite(ft) || Float.isNaN(ft)) {
                        factorText = "0.0000";
                    } else {
                        factorText = String.format(Locale.US, "%.4f", ft);
                    }
                    fastFactorButton.setText(factorText);
                }
            }
        }
    }

    private void bindViews() {
        // The strings start empty so that appendDigit, deleteDigit and the length checks never
        // meet null.
        timeText = pointsText = factorText = dropText = "";

        timeButton = (Button)panelLayout.findViewById(R.id.bTime);
        saveButton = (Button)panelLayout.findViewById(R.id.bSave);
        alphaButton = (Button)panelLayout.findViewById(R.id.bAlpha);
        charliePlusButton = (Button)panelLayout.findViewById(R.id.bCharliePlus);
        charlieMinusButton = (Button)panelLayout.findViewById(R.id.bCharlieMinus);
        deltaPlusButton = (Button)panelLayout.findViewById(R.id.bDeltaPlus);
        deltaMinusButton = (Button)panelLayout.findViewById(R.id.bDeltaMinus);
        missPlusButton = (Button)panelLayout.findViewById(R.id.bMissPlus);
        missMinusButton = (Button)panelLayout.findViewById(R.id.bMissMinus);
        nsPlusButton = (Button)panelLayout.findViewById(R.id.bNsPlus);
        nsMinusButton = (Button)panelLayout.findViewById(R.id.bNsMinus);
        pePlusButton = (Button)panelLayout.findViewById(R.id.bPePlus);
        peMinusButton = (Button)panelLayout.findViewById(R.id.bPeMinus);
        npmPlusButton = (Button)panelLayout.findViewById(R.id.bNpmPlus);
        npmMinusButton = (Button)panelLayout.findViewById(R.id.bNpmMinus);
        nameView = (TextView)panelLayout.findViewById(R.id.tvName);
        fastFactorButton = (Button)panelLayout.findViewById(R.id.bFastFactor);
        fastPointsButton = (Button)panelLayout.findViewById(R.id.bFastPoints);
        fastDropButton = (Button)panelLayout.findViewById(R.id.bFastDrop);
        addNotesButton = (Button)panelLayout.findViewById(R.id.bAddNotes);

        num0Button = (Button)numpadLayout.findViewById(R.id.bNum0);
        num1Button = (Button)numpadLayout.findViewById(R.id.bNum1);
        num2Button = (Button)numpadLayout.findViewById(R.id.bNum2);
        num3Button = (Button)numpadLayout.findViewById(R.id.bNum3);
        num4Button = (Button)numpadLayout.findViewById(R.id.bNum4);
        num5Button = (Button)numpadLayout.findViewById(R.id.bNum5);
        num6Button = (Button)numpadLayout.findViewById(R.id.bNum6);
        num7Button = (Button)numpadLayout.findViewById(R.id.bNum7);
        num8Button = (Button)numpadLayout.findViewById(R.id.bNum8);
        num9Button = (Button)numpadLayout.findViewById(R.id.bNum9);
        decimalButton = (Button)numpadLayout.findViewById(R.id.bDecimal);
        clearButton = (Button)numpadLayout.findViewById(R.id.bClear);
        
        // Panel buttons react to clicks, while the numpad keys below react to touch events, so a
        // key acts on the press itself.
        timeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        alphaButton.setOnClickListener(this);
        charliePlusButton.setOnClickListener(this);
        charlieMinusButton.setOnClickListener(this);
        deltaPlusButton.setOnClickListener(this);
        deltaMinusButton.setOnClickListener(this);
        missPlusButton.setOnClickListener(this);
        missMinusButton.setOnClickListener(this);
        nsPlusButton.setOnClickListener(this);
        nsMinusButton.setOnClickListener(this);
        pePlusButton.setOnClickListener(this);
        peMinusButton.setOnClickListener(this);
        npmPlusButton.setOnClickListener(this);
        npmMinusButton.setOnClickListener(this);
        fastFactorButton.setOnClickListener(this);
        fastPointsButton.setOnClickListener(this);
        fastDropButton.setOnClickListener(this);
        addNotesButton.setOnClickListener(this);

        num0Button.setOnTouchListener(this);
        num1Button.setOnTouchListener(this);
        num2Button.setOnTouchListener(this);
        num3Button.setOnTouchListener(this);
        num4Button.setOnTouchListener(this);
        num5Button.setOnTouchListener(this);
        num6Button.setOnTouchListener(this);
        num7Button.setOnTouchListener(this);
        num8Button.setOnTouchListener(this);
        num9Button.setOnTouchListener(this);
        decimalButton.setOnTouchListener(this);
        clearButton.setOnTouchListener(this);
        // Besides deleting a character on touch, the clear key also gets a long-press listener
        // that is given this panel.
        clearButton.setOnLongClickListener(new ResetLongClickListener(this));
    }

    public void hideNumpad() {
        // Acts only when the numpad is visible: it fades the numpad out, resets every field button
        // to the text-field background, and sets mode 0 so that key presses do nothing until a
        // field is chosen again.
        if (numpadLayout.getVisibility() == View.VISIBLE) {
            numpadLayout.setVisibility(View.INVISIBLE);
            numpadLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            
            timeButton.setBackgroundResource(android.R.drawable.edit_text);
            fastPointsButton.setBackgroundResource(android.R.drawable.edit_text);
            fastFactorButton.setBackgroundResource(android.R.drawable.edit_text);
            fastDropButton.setBackgroundResource(android.R.drawable.edit_text);
            
            mode = 0;
            onVisibilityChanged.run();
        }
    }

    /**
     * Loads this shooter's score for the stage in the current match and fills the panel. rounds
     * becomes score.rounds, which caps the hit counters and gives the point maximum rounds * 5. A
     * scoreA of -1 marks a score not yet entered.
     */
    public void show(int stageId, int shooterId, int rounds, Runnable onSaved) {
        this.onSaved = onSaved;
        // ScoreDatabase.currentMatch must already be set, because its matchId is read here.
        score = ScoreDatabase.getScore(ScoreDatabase.currentMatch.matchId, stageId, shooterId);
        // rounds is stored before the branches below, which use it to derive drop and to fill A.
        score.rounds = rounds;
        
        if (score.scoreA != -1) {
            // A negative time holds the hit factor of a fast score
            if(score.rawTime < 0){
                score.rawTime = score.rawTime == Integer.MIN_VALUE ? 0f : Math.abs(score.rawTime);
                // In this form scoreA carries the points, so it is read before being reset to
                // rounds.
                pointsText = ""+score.scoreA;
                // Drop is derived from the points in scoreA, floored at 0; rounds 8 with 35 points
                // gives drop 5.
                int drop = (score.rounds*5 - score.scoreA);
                dropText = ""+(drop > 0 ? drop : 0);
                factorText = ""+score.rawTime;
                // The time is rebuilt as points / factor: 40 points with factor 5 gives 8.00, and
                // zero points gives 0.
                score.rawTime = score.scoreA != 0 ? score.scoreA/score.rawTime : 0f;
                // Once the points are copied into the strings, the hit counters go back to all A,
                // which matches what saveScore writes for a fast score.
                score.scoreA = score.rounds;
                normalScoringLayout.setVisibility(View.GONE);
                fastScoringLayout.setVisibility(View.VISIBLE);
            } else if(score.hitFactor != -1){
                // Fast scoring
                factorText = ""+score.hitFactor;
                pointsText = ""+score.points;
                // Drop comes from the stored points, floored at 0 in the same way recalculate
                // does.
                int drop = (score.rounds*5 - score.points);
                dropText = ""+(drop > 0 ? drop : 0);
                normalScoringLayout.setVisibility(View.GONE);
                fastScoringLayout.setVisibility(View.VISIBLE);
            } else {
                // Normal scoring
                pointsText = dropText = factorText = "";
                normalScoringLayout.setVisibility(View.VISIBLE);
                fastScoringLayout.setVisibility(View.GONE);
                // Points, factor and drop were just emptied, so a numpad left open on one of them
                // (mode 2 to 4) is closed; one open on time (mode 1) stays.
                if(mode != 0 && mode != 1){
                    hideNumpad();
                }
            }
            // Every entered score shows its time with two decimals, so a derived fast-score time
            // such as 8.0 appears as 8.00.
            timeText = String.format(Locale.US, "%.2f", score.rawTime);
        } else {
            // A new score starts with every round counted as A and every field empty. Neither
            // layout is switched here, so a new score opens in whichever layout was last visible.
            score.scoreA = score.rounds;
            timeText = pointsText = dropText = factorText = "";
            alphaButton.setText("A "+score.scoreA+" / "+score.rounds);
        }

        timeButton.setText(timeText);
        fastPointsButton.setText(pointsText);
        fastFactorButton.setText(factorText);
        fastDropButton.setText(dropText);
        updateLabels();
        updateNotesButton();

        // The panel slides in only when it is INVISIBLE, as saveScore leaves it; a panel that is
        // already visible is refilled in place with no animation.
        if (panelLayout.getVisibility() == View.INVISIBLE) {
            panelLayout.setVisibility(View.VISIBLE);
            panelLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_in_from_right));
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }
    
    public void showNumpad() {
        // Does nothing if the numpad is already visible, so repeated calls neither restart the
        // fade nor notify twice. It sets no mode and highlights no field; onClick does both.
        if (numpadLayout.getVisibility() != View.VISIBLE) {
            numpadLayout.setVisibility(View.VISIBLE);
            numpadLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            onVisibilityChanged.run();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Field and notes buttons return early and skip updateLabels, while the layout toggle and
        // the counter buttons break out to reach it.
        switch (v.getId()) {
            case R.id.bTime:
                // If the numpad is hidden, tapping a field opens it and highlights that field. If
                // the field is already selected, the numpad is closed. Otherwise the highlight
                // moves from the selected field to this one.
                if (numpadLayout.getVisibility() == View.INVISIBLE) {
                    showNumpad();
                    timeButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 1) {
                    hideNumpad();
                    timeButton.setBackgroundResource(android.R.drawable.edit_text);
                } else if (mode == 2) {
                    fastPointsButton.setBackgroundResource(android.R.drawable.edit_text);
                    timeButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 3) {
                    fastFactorButton.setBackgroundResource(android.R.drawable.edit_text);
                    timeButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 4) {
                    fastDropButton.setBackgroundResource(android.R.drawable.edit_text);
                    timeButton.setBackgroundResource(android.R.drawable.screen_background_light);
                }
                mode = 1;
                return;
            case R.id.bSave:
                trySave();
                return;
            case R.id.bFastPoints:
                if(numpadLayout.getVisibility() == View.INVISIBLE){
                    showNumpad();
                    fastPointsButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 2) {
                    hideNumpad();
                } else if (mode == 1) {
                    timeButton.setBackgroundResource(android.R.drawable.edit_text);
                    fastPointsButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 3) {
                    fastFactorButton.setBackgroundResource(android.R.drawable.edit_text);
                    fastPointsButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 4) {
                    fastDropButton.setBackgroundResource(android.R.drawable.edit_text);
                    fastPointsButton.setBackgroundResource(android.R.drawable.screen_background_light);
                }
                mode = 2;
                return;
            case R.id.bFastDrop:
                if(numpadLayout.getVisibility() == View.INVISIBLE){
                    showNumpad();
                    fastDropButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 4) {
                    hideNumpad();
                } else if (mode == 1) {
                    timeButton.setBackgroundResource(android.R.drawable.edit_text);
                    fastDropButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 2) {
                    fastPointsButton.setBackgroundResource(android.R.drawable.edit_text);
                    fastDropButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 3) {
                    fastFactorButton.setBackgroundResource(android.R.drawable.edit_text);
                    fastDropButton.setBackgroundResource(android.R.drawable.screen_background_light);
                }
                mode = 4;
                return;
            case R.id.bFastFactor:
                if(numpadLayout.getVisibility() == View.INVISIBLE){
                    showNumpad();
                    fastFactorButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 3) {
                    hideNumpad();
                } else if (mode == 1) {
                    timeButton.setBackgroundResource(android.R.drawable.edit_text);
                    fastFactorButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 2) {
                    fastPointsButton.setBackgroundResource(android.R.drawable.edit_text);
                    fastFactorButton.setBackgroundResource(android.R.drawable.screen_background_light);
                } else if (mode == 4) {
                    fastDropButton.setBackgroundResource(android.R.drawable.edit_text);
                    fastFactorButton.setBackgroundResource(android.R.drawable.screen_background_light);
                }
                mode = 3;
                return;
            case R.id.bAlpha:
                // Switching to fast scoring leaves the numpad as it is, while switching back to
                // normal also closes it. The typed strings are kept either way.
                if (normalScoringLayout.getVisibility() == View.VISIBLE) {
                    normalScoringLayout.setVisibility(View.GONE);
                    fastScoringLayout.setVisibility(View.VISIBLE);
                } else {
                    normalScoringLayout.setVisibility(View.VISIBLE);
                    fastScoringLayout.setVisibility(View.GONE);
                    hideNumpad();
                }
                break;
            case R.id.bCharliePlus:
                // Starting from scoreA = rounds, A, C, D, M and NPM keep summing to rounds. A plus
                // moves one hit out of A only while C+D+M+NPM is below rounds, and a minus moves it
                // back.
                if (score.rounds > score.scoreC + score.scoreD + score.scoreMiss + score.scoreNpm) {
                    // With rounds 8, three C presses give A 5 and C 3; once C+D+M+NPM reaches 8,
                    // further pluses do nothing.
                    score.scoreA--;
                    score.scoreC++;
                }
                break;
            case R.id.bDeltaPlus:
                if (score.rounds > score.scoreC + score.scoreD + score.scoreMiss + score.scoreNpm) {
                    score.scoreA--;
                    score.scoreD++;
                }
                break;
            case R.id.bMissPlus:
                if (score.rounds > score.scoreC + score.scoreD + score.scoreMiss + score.scoreNpm) {
                    score.scoreA--;
                    score.scoreMiss++;
                }
                break;
            case R.id.bNsPlus:
                // NS and PE are capped at rounds on their own and never touch A.
                if (score.scoreNs < score.rounds) {
                    score.scoreNs++;
                }
                break;
            case R.id.bPePlus:
                if (score.scorePe < score.rounds) {
                    score.scorePe++;
                }
                break;
            case R.id.bNpmPlus:
                if (score.rounds > score.scoreC + score.scoreD + score.scoreMiss + score.scoreNpm) {
                    score.scoreA--;
                    score.scoreNpm++;
                }
                break;
            case R.id.bCharlieMinus:
                // Each minus acts only on a positive count. C, D, M and NPM hand their hit back to
                // A, so with rounds 8 and C 2 (A 6), a minus gives A 7 and C 1.
                if (score.scoreC > 0) {
                    score.scoreA++;
                    score.scoreC--;
                }
                break;
            case R.id.bDeltaMinus:
                if (score.scoreD > 0) {
                    score.scoreA++;
                    score.scoreD--;
                }
                break;
            case R.id.bMissMinus:
                if (score.scoreMiss > 0) {
                    score.scoreA++;
                    score.scoreMiss--;
                }
                break;
            case R.id.bNsMinus:
                if (score.scoreNs > 0) {
                    score.scoreNs--;
                }
                break;
            case R.id.bPeMinus:
                if (score.scorePe > 0) {
                    score.scorePe--;
                }
                break;
            case R.id.bNpmMinus:
                if (score.scoreNpm > 0) {
                    score.scoreA++;
                    score.scoreNpm--;
                }
                break;
            case R.id.bAddNotes:
                // The note label is refreshed later by NotesDialogListener through
                // updateNotesButton, not by updateLabels, so this returns early.
                showNotesDialog();
                return;
        }
        updateLabels();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent motion){
        // Keys act only on ACTION_DOWN, so the move and up events of the same press are ignored.
        // Every down event runs recalculate, even one that changed nothing.
        if (motion.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.bNum0:
                    appendDigit("0");
                    break;
                case R.id.bNum1:
                    appendDigit("1");
                    break;
                case R.id.bNum2:
                    appendDigit("2");
                    break;
                case R.id.bNum3:
                    appendDigit("3");
                    break;
                case R.id.bNum4:
                    appendDigit("4");
                    break;
                case R.id.bNum5:
                    appendDigit("5");
                    break;
                case R.id.bNum6:
                    appendDigit("6");
                    break;
                case R.id.bNum7:
                    appendDigit("7");
                    break;
                case R.id.bNum8:
                    appendDigit("8");
                    break;
                case R.id.bNum9:
                    appendDigit("9");
                    break;
                case R.id.bDecimal:
                    if (mode == 1) {
                        // A decimal point is allowed once in time or factor and never first. Time
                        // must have fewer than 4 characters so a digit can still follow within its
                        // cap of 5: "123" may become "123." but "1234" may not.
                        if(!timeText.contains(".") && timeText.length()<4 && timeText.length()>0){
                            timeText += ".";
                            timeButton.setText(timeText);
                        }
                    } else if (mode == 3) {
                        if(!factorText.contains(".") && factorText.length()<7 && factorText.length()>0){
                            factorText += ".";
                            fastFactorButton.setText(factorText);
                        }
                    }
                    break;
                case R.id.bClear:
                    deleteDigit();
                    break;
            }
            recalculate();
        }
        // Returning false leaves the event unconsumed, so each button's own click and long-press
        // handling, such as the clear key's long-press listener, still receives it.
        return false;
    }
}

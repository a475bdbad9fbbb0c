/*
 * Shows the diary slots for one date: six warfave slots and six homework slots, each tied to a
 * time-range string resource. Each slot's title is the text DiaryApplication.queryDiaryByTimeLine
 * returns for the stored username, the date, the slot's label and a group number. A numbered dot
 * replaces the transparent icon when that text is non-empty. prepare loads all twelve slots once.
 * Tapping a slot stores its number in selectIndex and opens the write screen, and the next
 * onResume re-queries only that slot.
 */
package com.renraro.seed.diary.ui.diary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.widget.view.TLLinearLayout;

public class DiaryTimeActivity extends USMActivity implements View.OnClickListener {

    /**
     * Slot numbers for selectIndex and updateSection: 1–6 are the warfave slots in order and 7–12
     * the homework slots. INDEX_ONE and INDEX_TWO are also the group argument to
     * queryDiaryByTimeLine, 1 for warfave and 2 for homework.
     */
    private static final int INDEX_ONE = 1;
    private static final int INDEX_TWO = 2;
    private static final int INDEX_THREE = 3;
    private static final int INDEX_FOUR = 4;
    private static final int INDEX_FIVE = 5;
    private static final int INDEX_SIX = 6;
    private static final int INDEX_SEVEN = 7;
    private static final int INDEX_EIGHT = 8;
    private static final int INDEX_NINE = 9;
    private static final int INDEX_TEN = 10;
    private static final int INDEX_ELEVEN = 11;
    private static final int INDEX_TWELVE = 12;

    @ViewInject(R.id.title_name)
    private TextView titleNameTV;
    /**
     * Each warfave slot pairs, by its number, with one time-range label and one dot image.
     */
    @ViewInject(R.id.warfave_one_layout)
    private TLLinearLayout warfaveOne;
    @ViewInject(R.id.warfave_two_layout)
    private TLLinearLayout warfaveTwo;
    @ViewInject(R.id.warfave_three_layout)
    private TLLinearLayout warfaveThree;
    @ViewInject(R.id.warfave_four_layout)
    private TLLinearLayout warfaveFour;
    @ViewInject(R.id.warfave_five_layout)
    private TLLinearLayout warfaveFive;
    @ViewInject(R.id.warfave_six_layout)
    private TLLinearLayout warfaveSix;

    //homework timeline layout
    @ViewInject(R.id.homework_one_layout)
    private TLLinearLayout homeworkOne;
    @ViewInject(R.id.homework_two_layout)
    private TLLinearLayout homeworkTwo;
    @ViewInject(R.id.homework_three_layout)
    private TLLinearLayout homeworkThree;
    @ViewInject(R.id.homework_four_layout)
    private TLLinearLayout homeworkFour;
    @ViewInject(R.id.homework_five_layout)
    private TLLinearLayout homeworkFive;
    @ViewInject(R.id.homework_six_layout)
    private TLLinearLayout homeworkSix;

    private DiaryApplication mApplication;

    /**
     * Starts at -1, which matches no case in updateSection, so the onResume that follows onCreate
     * refreshes nothing. After a tap it stays set, so every later resume reloads that same slot.
     */
    private int selectIndex = -1;

    /**
     * The username from shared settings and the date from the caller stay fixed for this activity.
     * Both go into every query, and the date also goes to the write screen.
     */
    private String username;
    private String mDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnnotationContentView(R.layout.activity_diary_time);
        prepare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate. Since prepare has already loaded everything,
        // updateSection only matters after returning from the write screen.
        updateSection();
    }

    private void prepare() {
        mApplication = (DiaryApplication) getApplication();
        // The date string arrives as the "date" parameter, which CalendarActivity sends as
        // year-month-day. It also becomes the screen title.
        mDate = usmParams.get("date").toString();
        username = mApplication.getShare("username", "");
        titleNameTV.setText(mDate);
        initTimeLineData();
        initListener();
    }

    /**
     * Each init call runs its own query, so a full load costs twelve lookups.
     */
    private void initTimeLineData() {
        // warfave data
        initWarfaveOne();
        initWarfaveTwo();
        initWarfaveThree();
        initWarfaveFour();
        initWarfaveFive();
        initWarfaveSix();
        // homework data
        initHomeworkOne();
        initHomeworkTwo();
        initHomeworkThree();
        initHomeworkFour();
        initHomeworkFive();
        initHomeworkSix();
    }

    /**
     * A single listener, this activity, serves all twelve slots. onClick then dispatches by view
     * ID.
     */
    private void initListener() {
        warfaveOne.setOnClickListener(this);
        warfaveTwo.setOnClickListener(this);
        warfaveThree.setOnClickListener(this);
        warfaveFour.setOnClickListener(this);
        warfaveFive.setOnClickListener(this);
        warfaveSix.setOnClickListener(this);

        homeworkOne.setOnClickListener(this);
        homeworkTwo.setOnClickListener(this);
        homeworkThree.setOnClickListener(this);
        homeworkFour.setOnClickListener(this);
        homeworkFive.setOnClickListener(this);
        homeworkSix.setOnClickListener(this);
    }

    /**
     * Every init method follows this pattern. It queries the text for (username, date, slot label,
     * group), shows it as the slot title, and picks the dot icon only when the text is non-empty.
     * TextUtils.isEmpty treats both null and "" as empty, so either leaves the transparent icon.
     * This slot uses the night_nine label, group 1 and icon_dot1.
     */
    private void initWarfaveOne() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.night_nine), INDEX_ONE);
        warfaveOne.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            warfaveOne.setImage(R.drawable.icon_dot1);
        }else{
            warfaveOne.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Second warfave slot: nine_twelve label, group 1, icon_dot2.
     */
    private void initWarfaveTwo() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.nine_twelve), INDEX_ONE);
        warfaveTwo.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            warfaveTwo.setImage(R.drawable.icon_dot2);
        }else{
            warfaveTwo.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Third warfave slot: twelve_fifteen label, group 1, icon_dot3.
     */
    private void initWarfaveThree() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.twelve_fifteen), INDEX_ONE);
        warfaveThree.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            warfaveThree.setImage(R.drawable.icon_dot3);
        }else{
            warfaveThree.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Fourth warfave slot: fifteen_nineteen label, group 1, icon_dot4.
     */
    private void initWarfaveFour() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.fifteen_nineteen), INDEX_ONE);
        warfaveFour.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            warfaveFour.setImage(R.drawable.icon_dot4);
        }else{
            warfaveFour.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Fifth warfave slot: nineteen_twenty label, group 1, icon_dot5.
     */
    private void initWarfaveFive() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.nineteen_twenty), INDEX_ONE);
        warfaveFive.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            warfaveFive.setImage(R.drawable.icon_dot5);
        }else{
            warfaveFive.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Sixth warfave slot: twenty_night label, group 1, icon_dot6.
     */
    private void initWarfaveSix() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.twenty_night), INDEX_ONE);
        warfaveSix.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            warfaveSix.setImage(R.drawable.icon_dot6);
        }else{
            warfaveSix.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Homework counterpart of initWarfaveOne, with the same label and dot image. Only the group
     * argument differs: INDEX_TWO instead of INDEX_ONE.
     */
    private void initHomeworkOne() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.night_nine), INDEX_TWO);
        homeworkOne.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            homeworkOne.setImage(R.drawable.icon_dot1);
        }else{
            homeworkOne.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Homework slot two: nine_twelve label, group 2, icon_dot2.
     */
    private void initHomeworkTwo() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.nine_twelve), INDEX_TWO);
        homeworkTwo.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            homeworkTwo.setImage(R.drawable.icon_dot2);
        }else{
            homeworkTwo.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Homework slot three: twelve_fifteen label, group 2, icon_dot3.
     */
    private void initHomeworkThree() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.twelve_fifteen), INDEX_TWO);
        homeworkThree.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            homeworkThree.setImage(R.drawable.icon_dot3);
        }else{
            homeworkThree.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Homework slot four: fifteen_nineteen label, group 2, icon_dot4.
     */
    private void initHomeworkFour() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.fifteen_nineteen), INDEX_TWO);
        homeworkFour.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            homeworkFour.setImage(R.drawable.icon_dot4);
        }else{
            homeworkFour.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Homework slot five: nineteen_twenty label, group 2, icon_dot5.
     */
    private void initHomeworkFive() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.nineteen_twenty), INDEX_TWO);
        homeworkFive.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            homeworkFive.setImage(R.drawable.icon_dot5);
        }else{
            homeworkFive.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Homework slot six: twenty_night label, group 2, icon_dot6.
     */
    private void initHomeworkSix() {
        String s = mApplication.queryDiaryByTimeLine(
                username, mDate,
                getString(R.string.twenty_night), INDEX_TWO);
        homeworkSix.setTimeLineTitle(s);
        if (!TextUtils.isEmpty(s)){
            homeworkSix.setImage(R.drawable.icon_dot6);
        }else{
            homeworkSix.setImage(R.drawable.icon_transparent);
        }
    }

    /**
     * Re-runs only the init method of the last tapped slot. Numbers 1–6 map to warfave one to six
     * and 7–12 to homework one to six. For example, tapping homework three sets 9, and the next
     * resume calls initHomeworkThree. A value of -1, or any other value, matches no case and
     * refreshes nothing.
     */
    private void updateSection() {
        switch (selectIndex) {
            case INDEX_ONE:
                initWarfaveOne();
                break;
            case INDEX_TWO:
                initWarfaveTwo();
                break;
            case INDEX_THREE:
                initWarfaveThree();
                break;
            case INDEX_FOUR:
                initWarfaveFour();
                break;
            case INDEX_FIVE:
                initWarfaveFive();
                break;
            case INDEX_SIX:
                initWarfaveSix();
                break;
            case INDEX_SEVEN:
                initHomeworkOne();
                break;
            case INDEX_EIGHT:
                initHomeworkTwo();
                break;
            case INDEX_NINE:
                initHomeworkThree();
                break;
            case INDEX_TEN:
                initHomeworkFour();
                break;
            case INDEX_ELEVEN:
                initHomeworkFive();
                break;
            case INDEX_TWELVE:
                initHomeworkSix();
                break;
        }
    }

    @OnClick(R.id.title_back)
    public void popView(View view) {
        pop(this);
    }

    public void onClickWOne() {
        selectIndex = INDEX_ONE;
        openWriteActivity(DiaryConfig.WARFAVE_ENTRY, getString(R.string.night_nine));
    }

    public void onClickWTwo() {
        selectIndex = INDEX_TWO;
        openWriteActivity(DiaryConfig.WARFAVE_ENTRY, getString(R.string.nine_twelve));
    }

    public void onClickWThree() {
        selectIndex = INDEX_THREE;
        openWriteActivity(DiaryConfig.WARFAVE_ENTRY, getString(R.string.twelve_fifteen));
    }

    public void onClickWFour() {
        selectIndex = INDEX_FOUR;
        openWriteActivity(DiaryConfig.WARFAVE_ENTRY, getString(R.string.fifteen_nineteen));
    }

    public void onClickWFive() {
        selectIndex = INDEX_FIVE;
        openWriteActivity(DiaryConfig.WARFAVE_ENTRY, getString(R.string.nineteen_twenty));
    }

    public void onClickWSix() {
        selectIndex = INDEX_SIX;
        openWriteActivity(DiaryConfig.WARFAVE_ENTRY, getString(R.string.twenty_night));
    }

    /**
     * Homework handlers store 7–12, unlike the group argument 2 their queries use, and pass
     * HOMEWORK_ENTRY as the log type.
     */
    public void onClickHOne() {
        selectIndex = INDEX_SEVEN;
        openWriteActivity(DiaryConfig.HOMEWORK_ENTRY, getString(R.string.night_nine));
    }

    public void onClickHTwo() {
        selectIndex = INDEX_EIGHT;
        openWriteActivity(DiaryConfig.HOMEWORK_ENTRY, getString(R.string.nine_twelve));
    }

    public void onClickHThree() {
        selectIndex = INDEX_NINE;
        openWriteActivity(DiaryConfig.HOMEWORK_ENTRY, getString(R.string.twelve_fifteen));
    }

    public void onClickHFour() {
        selectIndex = INDEX_TEN;
        openWriteActivity(DiaryConfig.HOMEWORK_ENTRY, getString(R.string.fifteen_nineteen));
    }

    public void onClickHFive() {
        selectIndex = INDEX_ELEVEN;
        openWriteActivity(DiaryConfig.HOMEWORK_ENTRY, getString(R.string.nineteen_twenty));
    }

    public void onClickHSix() {
        selectIndex = INDEX_TWELVE;
        openWriteActivity(DiaryConfig.HOMEWORK_ENTRY, getString(R.string.twenty_night));
    }

    /**
     * Builds the write route by concatenating the log type, the slot's label text and the date
     * into the query string. The label is the same resource text the slot's query uses.
     */
    private void openWriteActivity(int logtype, String timeline) {
        open("usm://seed-diary.com/diary/write?logtype="+logtype+"&timeline="+timeline+"&date="+mDate);
    }

    @Override
    public void onClick(View view) {
        // IDs not listed here fall through and do nothing. The back button is handled by popView's
        // @OnClick, not by this switch.
        int id = view.getId();
        switch (id) {
            case R.id.warfave_one_layout:
                onClickWOne();
                break;
            case R.id.homework_one_layout:
                onClickHOne();
                break;
            case R.id.warfave_two_layout:
                onClickWTwo();
                break;
            case R.id.homework_two_layout:
                onClickHTwo();
                break;
            case R.id.warfave_three_layout:
                onClickWThree();
                break;
            case R.id.homework_three_layout:
                onClickHThree();
                break;
            case R.id.warfave_four_layout:
                onClickWFour();
                break;
            case R.id.homework_four_layout:
                onClickHFour();
                break;
            case R.id.warfave_five_layout:
                onClickWFive();
                break;
            case R.id.homework_five_layout:
                onClickHFive();
                break;
            case R.id.warfave_six_layout:
                onClickWSix();
                break;
            case R.id.homework_six_layout:
                onClickHSix();
                break;
        }

    }
}

package com.renraro.seed.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.braletor.lmsp.android.usm.component.USMStack;
import com.renraro.seed.diary.model.Diary;
import com.renraro.seed.diary.ui.LoginActivity;
import com.renraro.seed.diary.ui.account.AccountActivity;
import com.renraro.seed.diary.ui.account.ForgetActivity;
import com.renraro.seed.diary.ui.account.RegisterActivity;
import com.renraro.seed.diary.ui.chart.ChartActivity;
import com.renraro.seed.diary.ui.chart.KnowDetailActivity;
import com.renraro.seed.diary.ui.diary.CalendarActivity;
import com.renraro.seed.diary.ui.diary.DiaryDetailActivity;
import com.renraro.seed.diary.ui.diary.DiaryTimeActivity;
import com.renraro.seed.diary.ui.diary.DiaryWriteActivity;
import com.renraro.seed.diary.ui.menu.MenuActivity;
import com.renraro.seed.diary.ui.speak.NewsDetailActivity;
import com.renraro.seed.diary.ui.speak.SpeakActivity;
import com.renraro.seed.diary.ui.speak.SpeakChildActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app starts from its manifest: application, routes, sub-types and the diary database. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationLoadsRoutesSubTypesAndDatabase() {
        DiaryApplication app = (DiaryApplication) RuntimeEnvironment.getApplication();
        USMStack stack = USMStack.getInstance();
        Object[][] routes = {
                {DiaryConfig.LOGIN, LoginActivity.class}, {DiaryConfig.REGISTER, RegisterActivity.class},
                {DiaryConfig.MENU, MenuActivity.class}, {DiaryConfig.FORGET, ForgetActivity.class},
                {DiaryConfig.SPEAK, SpeakActivity.class}, {DiaryConfig.ACCOUNT, AccountActivity.class},
                {DiaryConfig.CHART, ChartActivity.class}, {DiaryConfig.SPEAK_CHILD, SpeakChildActivity.class},
                {DiaryConfig.NEWS_DETAIL, NewsDetailActivity.class}, {DiaryConfig.DIARY_TIME, DiaryTimeActivity.class},
                {DiaryConfig.DIARY_CALENDAR, CalendarActivity.class}, {DiaryConfig.DIARY_WRITE, DiaryWriteActivity.class},
                {DiaryConfig.DIARY_DETAIL, DiaryDetailActivity.class}, {DiaryConfig.KNOW_DETAIL, KnowDetailActivity.class}};
        for (Object[] route : routes) {
            assertEquals(route[1], stack.getActivityForUrl((String) route[0] + "?date=2026-12-16"));
        }
        assertEquals(9, app.subType().size());

        Diary diary = new Diary();
        diary.setLogID("start-1");
        diary.setUserName("tester");
        diary.setcDate("2026-12-16");
        diary.setTimeLine("09:00-12:00");
        diary.setLogType(1);
        diary.setDetail("第一篇");
        diary.setOptType(1);
        app.insertDiary(diary);
        List<Diary> rows = app.queryDiaryByTime("tester", "2026-12-16", "09:00-12:00", "1", "3");
        assertEquals(1, rows.size());
        assertEquals("第一篇", rows.get(0).getDetail());
        assertNotNull(app.getSerialID());
    }
}

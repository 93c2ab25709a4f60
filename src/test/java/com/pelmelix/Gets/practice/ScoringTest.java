package com.pelmelix.Gets.practice;

import static com.pelmelix.Gets.exam.ExamScreens.result;
import static com.pelmelix.Gets.exam.ExamScreens.takeTest;
import static org.junit.Assert.assertEquals;

import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gets.backend.Store;

/** The replacement's marking: saved answers against the data file's correct answers. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
    private Store.User user;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        user = Store.createUser("91", "9876500001", TestSupport.PASSWORD);
    }

    @Test
    public void eachBlankRightChoiceAndChildCountsOnceWhateverTheCaseAndSpaces() {
        assertEquals("8/9 89%", result(user, takeTest(user, "22", new String[][]{
                {"[\"Cambridge\"]", "[\"A coffee\", \"A return ticket\", \"A map\"]"},
                {"tuesday", " THURSDAY "}, {"Seven", " Library  "}, {"tennis", "morning"}})));
        assertEquals("2/9 22%", result(user, takeTest(user, "22", new String[][]{
                {"[\"Oxford\"]", "[\"A coffee\", \"a coffee\"]"},
                {"Tuesday", "Tuesday"}, {"", "seven"}, {"weekend", "tennis"}})));
    }

    @Test
    public void questionsWithMarksScoreThemForEachRightItem() {
        assertEquals("44/66 67%", result(user, takeTest(user, "7", new String[][]{
                {"since"}, {"will"}, {"quick"}, {"To"}, {"wrote"}, {"He doesn't like coffee."}})));
    }
}

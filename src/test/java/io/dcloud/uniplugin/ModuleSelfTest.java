/*
 * Runs under Robolectric and checks that WSLFaceRecordModule and WSLIDCardPhotoModule each answer
 * a JSONObject whose code is "success", once as testSyncFunc's return value and once through
 * testAsyncFunc's callback.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleSelfTest {
    @Test
    public void bothModulesAnswerSuccessSyncAndAsync() {
        List<Object> answers = new ArrayList<>();
        WSLFaceRecordModule face = new WSLFaceRecordModule();
        WSLIDCardPhotoModule idCard = new WSLIDCardPhotoModule();
        answers.add(face.testSyncFunc());
        // answers::add collects the async answer, so the callback must run before testAsyncFunc
        // returns for the size check below to count it.
        face.testAsyncFunc(new JSONObject(), answers::add);
        answers.add(idCard.testSyncFunc());
        idCard.testAsyncFunc(new JSONObject(), answers::add);
        // Four is one sync and one async answer from each module, and a missing or repeated
        // callback fails here before any code is read.
        assertEquals(4, answers.size());
        for (Object answer : answers) {
            // An answer that is not a JSONObject fails the test with a ClassCastException.
            assertEquals("success", ((JSONObject) answer).getString("code"));
        }
    }
}

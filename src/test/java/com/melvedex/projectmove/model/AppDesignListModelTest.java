package com.melvedex.projectmove.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The design picker's rows: the server's layoutImage is the design's background image. */
@RunWith(RobolectricTestRunner.class)
public class AppDesignListModelTest {

    @Test
    public void readsTheDesignFieldsAndLeavesAbsentOnesNull() {
        ParseObject design = ParseObject.createWithoutData("Design", "d1");
        design.put("name", "Blue");
        design.put("layoutImage", "http://127.0.0.1:1337/files/blue.png");

        AppDesignListModel model = new AppDesignListModel(design);

        assertEquals("d1", model.getDesignId());
        assertEquals("Blue", model.getDesignName());
        assertEquals("http://127.0.0.1:1337/files/blue.png", model.getDesignBgImage());
        assertNull(model.getDesignBgColor());
    }
}

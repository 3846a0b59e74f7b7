package com.app;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AbstractListNode;
import unnamed.ListNode;

public class AppTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void homeShowsTheBundledScreen() {
        AppScreen home = Phone.screen();
        int count = 0;
        for (ListNode node = home.list.items.getHead(); node != null; node = node.getNext()) {
            ++count;
        }
        assertEquals(6, count);
        assertSame(home.list.items.getHead(), home.list.getSelected());
        assertEquals("news.json", ((ListItem)home.list.getSelected()).action.url);
    }
}

/*
 * Checks that DelimitedTokenizer treats any run of delimiter characters, leading and trailing runs
 * included, as one separator. It throws NoSuchElementException once only delimiters remain.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.NoSuchElementException;

import org.junit.Test;

public class DelimitedTokenizerTest {
    @Test
    public void tokensBetweenRunsOfDelimiters() {
        DelimitedTokenizer tokens = new DelimitedTokenizer(",,a,b;;c;", ",;");
        assertTrue(tokens.hasMoreTokens());
        assertEquals("a", tokens.nextToken());
        assertEquals("b", tokens.nextToken());
        assertTrue(tokens.hasMoreTokens());
        assertEquals("c", tokens.nextToken());
        assertFalse(tokens.hasMoreTokens());
    }

    @Test(expected = NoSuchElementException.class)
    public void onlyDelimitersLeft() {
        // "a;;" gives one token, and the second call finds only delimiters.
        DelimitedTokenizer tokens = new DelimitedTokenizer("a;;", ";");
        tokens.nextToken();
        tokens.nextToken();
    }
}

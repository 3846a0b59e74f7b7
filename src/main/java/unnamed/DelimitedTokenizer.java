package unnamed;

import java.util.NoSuchElementException;

/**
 * Splits a string at any character in delimiters. Runs of delimiters are skipped, so empty tokens
 * never appear and delimiters are never returned.
 */
public final class DelimitedTokenizer {
   
	private int position = 0, nextPosition = -1;
	private String delimiters;
	private boolean returnDelims, peeked = false;
	private char maxDelimiter;
	private String input;
	private int length;
	    
	    
	    private DelimitedTokenizer(String input, String delimiters,
				       boolean returnDelims) {
		this.input = input;
		this.length = input.length();
		this.delimiters = delimiters;
		this.returnDelims = false;
		computeMaxDelimiter();
	    }

	    public DelimitedTokenizer(String input, String delimiters) 
         {
	        this(input, delimiters, false);
	    }
	    
	    
	public final boolean hasMoreTokens() {
		// Caches the next token start so nextToken need not rescan. position itself is left
		// unchanged.
		nextPosition = skipDelimiters(position);
		if (nextPosition < length)
		    return true;
		else
		    return false;
	}

	 public final String nextToken() {
		position = (nextPosition >= 0 ?
			    nextPosition : skipDelimiters(position));
		peeked = false;
		// Cleared so a later nextToken without hasMoreTokens rescans from position.
		nextPosition = -1;
		if (position >= length) {
			// Thrown when only delimiters remain.
			throw new NoSuchElementException();
		}
		int startPosition = position;
		position = scanToken(position);
		return input.substring(startPosition, position);
	}
    

    /** Computes maxDelimiter from the delimiters String. **/
    private void computeMaxDelimiter() {
	if (delimiters == null) {
	    maxDelimiter = 0;
	    return;
	}
	
	// No character above maxDelimiter can be a delimiter, which allows a quick reject before
	// indexOf. Null delimiters give 0, and skipDelimiters then throws.
	char m = 0;
	for (int i = 0; i < delimiters.length(); i++) {
	    char c = delimiters.charAt(i);
	    if (m < c)
            {m = c;}
	}
	maxDelimiter = m;
    }
    
    /**
     * Skips the delimiters.
     *
     * @param startingPosition the position to begin from.
     * @return the position after all delimiters beginning from {@code startingPosition}.
     */
    private int skipDelimiters(int startingPosition) {
	if (delimiters == null) {
	    throw new NullPointerException();
	}
	int position = startingPosition;
	while ( !returnDelims &&(position < length )) {
	    char c = input.charAt(position);
	    if ((c > maxDelimiter) || (delimiters.indexOf(c) < 0))
		break;
	    position++;
	}
	return position;
    }

    /**
     * Scans for the end of a token.
     *
     * @param startingPosition the position to begin scanning for a term from.
     * @return the position of the delimiter after the term beginning from {@code startPosition}.
     */
    private int scanToken(int startingPosition) {
	int position = startingPosition;
	// Stops on the delimiter, which is left for the next skipDelimiters.
	while (position < length) {
	    char c = input.charAt(position);
	    if ((c <= maxDelimiter) && (delimiters.indexOf(c) >= 0))
		break;
	    position++;
	}
	if (returnDelims && (startingPosition == position)) {
	    char c = input.charAt(position);
	    if ((c <= maxDelimiter) && (delimiters.indexOf(c) >= 0))
		position++;
	}
	return position;
    }
    
}

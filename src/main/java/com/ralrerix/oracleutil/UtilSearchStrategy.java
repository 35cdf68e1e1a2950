package com.ralrerix.oracleutil;

/** Interface of byte array and character array search strategies.
 *  
 */
public interface UtilSearchStrategy
{
	/** Revision marker */
	static String footprint = "$Revision: #1 $";

    /** Search for a byte array within a larger byte array.
     * 
     *  @param content	larger byte array to search into
     *  @param pattern	smaller byte array to search for
     *  @param offset	offset into the larger array to begin search
     * 
     *  @return	-1 if the pattern is not found within the content array, or an 
     *  		integer 0 or greater indicating an offset into the larger array
     *          to start an effective match
     *          
     *  @throws BufferException		if the search fails
     */
	public int search(byte [] pattern, byte [] content, int offset) throws BufferException;
	
    /** Search for a character array within a larger character array.
     * 
     *  @param content	larger character array to search into
     *  @param pattern	smaller character array to search for
     *  @param offset	offset into the larger array to begin search
     * 
     *  @return	-1 if the pattern is not found within the content array, or an 
     *  		integer 0 or greater indicating an offset into the larger array
     *          to start an effective match
     *          
     *  @throws BufferException		if the search fails
     */
	public int search(char [] pattern, char [] content, int offset) throws BufferException;
}

package com.ralrerix.oracleutil;

/** Temporary byte buffers.
 * 
 *  <p>Temporary buffers are basically byte arrays with positioning capability 
 *  even larger than 2G.
 *  
 */
public interface UtilTempBuffer 
{
	/** Revision marker */
	static String footprint = "$Revision: #1 $";

	/** Write a byte to a position in the buffer.
	 * 	@param position			position in buffer to write to
	 * 	@param value			value to write
	 * 
	 *  @return	number of bytes written
	 *  @throws BufferException
	 */
	public int writeByte (long position, byte value) throws BufferException;
	
	/** Write a sequence of bytes to a position in the buffer.
	 * 	@param position			position in buffer to write to
	 * 	@param values			array of bytes to write
	 * 	@param offset			offset within array
	 * 	@param length			number of bytes to write
	 * 
	 *  @return	number of bytes written
	 *  @throws BufferException
	 */
	public int writeBytes (long position, byte [] values, int offset, int length) throws BufferException;

	/** Read a byte from a position in the buffer.
	 * 	@param position			position in buffer to read from
	 * 	@return	value read from buffer
	 * 
	 *  @throws BufferException
	 */
	public byte readByte (long position) throws BufferException;
	
	/** Read a sequence of bytes from a position in the buffer.
	 * 	@param position			position in buffer to read from
	 * 	@param values			byte array to put values
	 *  @param offset	        offset within byte array to write each value
	 *  @param length	        number of bytes to read
	 * 	@return					number of bytes actually read into array
	 * 
	 *  @throws BufferException
	 */
	public int readBytes (long position, byte [] values, int offset, int length) throws BufferException;
	
	/** Set capacity of buffer.
	 * 	@param size		capacity in bytes
	 * 
	 *  @throws BufferException
	 */
	public void setCapacity (int size) throws BufferException;
	
	/** Truncate temp buffer to new size.
	 *  @param newSize			new size for temp buffer.
	 * 
	 *  @throws BufferException
	 */
	public void truncate (long newSize) throws BufferException;

	/**
	 * Make buffer read-only if 'flag' is true. 
	 */
	public void setReadOnly(boolean flag) throws BufferException;
	
	
	/** Get size of temp buffer.
	 *  @return	size of temp buffer in bytes
	 */
	public long size ();
}

/*
 * Cursor over an iterator of Pig tuples: next advances to a tuple and fills the null flags, and
 * the typed getters then read cells from that current tuple. Column metadata comes from the Pig
 * schema. Without a schema it falls back to one string column named UNKNOWN.
 */
package com.ralrerix.database.pig;

import java.util.Iterator;

import org.apache.pig.data.DataByteArray;
import org.apache.pig.data.DataType;
import org.apache.pig.data.Tuple;
import org.apache.pig.impl.logicalLayer.schema.Schema;

public class ResultSet {
	private final String mName;
	private final Iterator<Tuple> mTuples;
	private Tuple mCurrentTuple = null;
	private Schema mSchema = null;

	ResultSet(String name, Iterator<Tuple> tuples, Schema schema) {
		mName = name;
		mTuples = tuples;
		mSchema = schema;
	}

	public String getTableName () {
		return mName;
	}
	
	public int getColumnCount() {
		if ( mSchema == null ){
			return 1;
		} else {
			return mSchema.size();
		}
	}
	
	/**
	 * Translates the Pig field type into a VARIANT_DATA_TYPE code. Types not listed, such as maps
	 * or bags, fall back to the string code.
	 */
	public int getColumnType(int index) throws Exception {
		if ( mSchema == null ){
			return VARIANT_DATA_TYPE.MSI_STRING;
		} else {
			switch ( mSchema.getField(index).type ){
				case DataType.INTEGER :
					return VARIANT_DATA_TYPE.MSI_INTEGER;
				case DataType.LONG :
					return VARIANT_DATA_TYPE.MSI_LONG;
				case DataType.FLOAT :
					return VARIANT_DATA_TYPE.MSI_FLOAT;
				case DataType.DOUBLE :
					return VARIANT_DATA_TYPE.MSI_DOUBLE;
				case DataType.CHARARRAY :
					return VARIANT_DATA_TYPE.MSI_STRING;
				case DataType.BYTEARRAY :
					return VARIANT_DATA_TYPE.MSI_BINARY;
				default :
					return VARIANT_DATA_TYPE.MSI_STRING;
			}
		}
	}
	
	public String getColumnName(int index) throws Exception {
		if ( mSchema == null ){
			return "UNKNOWN";
		} else {
			return mSchema.getField(index).alias;
		}
	}
	
	/**
	 * The caller sizes arisNULL to the column count. Entry i becomes 1 when column i of the new
	 * tuple is null, else 0. Returns false once the iterator is exhausted or absent, and the
	 * previous tuple stays current.
	 */
	public boolean next(int[] arisNULL) throws Exception {
		if ( mTuples != null && mTuples.hasNext() ){
			mCurrentTuple = mTuples.next();
			int len = arisNULL.length;
			for (int i = 0; i < len; i++){
				arisNULL[i] = mCurrentTuple.isNull(i) ? 1 : 0 ;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Non-string cells are rendered with toString, so this getter serves every column that
	 * getColumnType maps to the string code by default.
	 */
	public String getStringCellValue(int index) throws Exception {
		Object obj = mCurrentTuple.get(index);
		return obj instanceof String ? (String)obj : obj.toString();
	}
	
	/**
	 * Each numeric getter casts and unboxes the cell, so call it only with the type that
	 * getColumnType reports for that column.
	 */
	public int getIntCellValue(int index) throws Exception {
		return (Integer)mCurrentTuple.get(index);
	}
	
	public long getLongCellValue(int index) throws Exception {
		return (Long)mCurrentTuple.get(index);
	}

	public float getFloatCellValue(int index) throws Exception {
		return (Float)mCurrentTuple.get(index);
	}

	public double getDoubleCellValue(int index) throws Exception {
		return (Double)mCurrentTuple.get(index);
	}

	public byte[] getByteArrayCellValue(int index) throws Exception {
		return ((DataByteArray)mCurrentTuple.get(index)).get();
	}

	class VARIANT_DATA_TYPE {
	    static final int MSI_INTEGER = 1;
	    static final int MSI_UNSIGNED_INTEGER = 2;
	    static final int MSI_SHORT = 21;
	    static final int MSI_LONG = 22;
	    static final int MSI_FLOAT = 7;
	    static final int MSI_DOUBLE = 6;
	    static final int MSI_DATE = 14;
	    static final int MSI_TIME = 15;
	    static final int MSI_DATETIME = 16;
	    static final int MSI_STRING = 9;
	    static final int MSI_MBCS_STRING = 23;
	    static final int MSI_BINARY = 0x0B;
		static final int MSI_BIGDECIMAL = 30;
		static final int MSI_CELLFMTDATA = 31;
	   static final int MSI_INVALID = -1;
		static final int MSI_UTF8_STRING = 0x21;
	};
}

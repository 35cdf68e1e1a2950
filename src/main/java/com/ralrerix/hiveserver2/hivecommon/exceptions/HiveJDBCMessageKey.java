package com.ralrerix.hiveserver2.hivecommon.exceptions;

/**
 * Keys naming each error condition the driver reports. Constants get ordinals in declaration
 * order, so inserting or reordering a key shifts ordinal() and compareTo results for every
 * constant after it. Adding new keys at the end keeps existing ordinals unchanged. Renaming a
 * constant changes what name() returns and what valueOf accepts, so any lookup keyed on the
 * constant's text must change with it.
 */
public enum HiveJDBCMessageKey {

	// Connection
	/* Connection Properties errors */
	CONN_DEFAULT_PROP_ERR_SCHEMA_NAME_NOT_DEFINED, // driver should have a
													// schema name
													// defined when
													// initialize
	CONN_DEFAULT_PROP_SETTING_ERR, // error when driver set properties value to
									// default values
	// Fetching errors
	CONN_FETCH_RESULT_ERR, // error when driver fetch the result from
							// Hiveserver

	// Connection errors
	CONN_CREATE_AUTHENTICATION_TRANSPORT_ERR, // error when driver create
												// corresponding authentication
												// transport
	CONN_SESSION_ERR, // error when driver open/close the session
	/**
	 * The trailing "Connection Properties errors" note introduces the keys that follow this one,
	 * not this constant.
	 */
	CONN_DICONNECT_ERR, // error when driver close connection
						// Connection Properties errors
	CONN_HIVESERVERTYPE_ERR, // HiveServer Type specified in request is not a
								// enumeration value in server type

	CONN_HS1_CLIENT_SOCKET_ERR, // Error when setting param of HS1 socket
	CONN_HS2_CLIENT_SOCKET_ERR, // Error when setting param of HS2 socket
	CONN_DELEGATIONUID_ERR,	//required delegationUID
	CONN_NATIVEMODE_ERR,
	CONN_STRINGCOLUMNSIZE_ERR,
	CONN_STMT_EXEC_SOCKETTIMEOUT_ERR,
	CONN_ROWSFETCHEDPERBLOCK_ERR,
	CONN_DECIMALCOLUMNSCALE_ERR,
	/**
	 * This key and the _TYPE_ERR key below it form a pair. The first covers a missing catalog
	 * name; the second covers a value that is not true or false. The STRIPCATALOGNAME and
	 * SUPPORT_TIME_ONLY_TIMESTAMP keys follow the same pairing, so a new switch-style property
	 * would need both keys.
	 */
	CONN_SWITCHCATASCHEMA_ERR, // required catalog name
	CONN_SWITCHCATASCHEMA_TYPE_ERR, // required true or false
	CONN_PREPAREDMETALIMITZERO_ERR,
	CONN_PREPAREDMETALIMITZERO_TYPE_ERR,
	CONN_GET_NEXT_BUFFER_ERR,// error when driver get next ResultsBuffer
	CONN_EXE_CANCELLATION_ERR,
	// Auth errors
	CONN_KERBEROS_AUTHENTICATION_ERROR_GET_JAASCONFIGURE, // required
															// AuthMech=1,requires
															// SASL.mechs=GSSAPI
															// and
															// KRB5.JAASConfiguration/KRB5.ServicePrincipalName
	CONN_KERBEROS_AUTHENTICATION_ERROR_GET_TICKETCACHE, // required kinit
	CONN_KERBEROS_PRIVILEGED_ACTION,
	// Dynamic Discovery Errors
	CONN_DYNAMIC_DISCOVERY_ERROR,
	CONN_DYNAMIC_DISCOVERY_ZOOKEEPER_CONNECTION_ERROR, // Zookeeper connection timeout
														// or authentication failed (e.g.
														// Kerberos)
	CONN_DYNAMIC_DISCOVERY_HIVESERVER_CONNECTION_ERROR, // Thrift connection failure due to open socket on
															// Hiveserver2
	CONN_LOWERCASE_COLUMNNAME_ALIASE_ERROR,
	CONN_CONF_ERROR,
	// SASL AUTH.
	SASL_UIDPWD_ERR, // Error when using User+Password Authentication:
						// "Sasl Connection failed"
	SASL_KERSEROS_ERR, // Error when using Kerberos ticket Authentication
						// "Sasl Connection failed"

	// Driver defaults and property settings errors
	DRIVER_DEFAULT_PROP_ERR, // Error when driver defaults setting error

	// Object creation errors
	DATABASE_TABLE_GENERAL_ERR, // error happens when create corresponding
								// database table objects
	// DATABASE checking errors
	INVALID_COLUMN_INDEX, // Try to get a value with invalid column index
	INVALID_LOGIN,
	// Metadata columns checking
	METADATA_COLUMN_NOT_FOUND,

	// HIVE Metadata
	HIVE_METADATA_CATALOG_ERR, // Catalog failed to fetch from Hiveserver
								// result set
	HIVE_METADATA_SCHEMA_ERR, // Schema name failed to fetch from Hiveserver
								// result set
	HIVE_METADATA_TABLE_ERR, // Table row failed to fetch from Hiveserver
								// result set
	HIVE_METADATA_RESULTSET_ERR, // a steam of Rows failed to fetch from
									// Hiveserver result set
	HIVE_METADATA_INITIALIZATION_ERR,

	// HIVE Query execution errors
	HIVE_QUERY_EXE_ERR, // Error when driver execute a query to Hiveserver
	HIVE_QUERY_EXE_INVALID_STATE, // Invalid State during executing query
	HIVE_QUERY_EXE_CANCEL_SERVER, // Error occurs when server cancel a query
	HIVE_QUERY_EXE_CLOSED_SERVER, // Error occurs when server closed a query
	HIVE_QUERY_EXE_UNRECOGNIZED_STATUS_CODE, // unrecognized status code to
												// indicate the status code of
												// HS2 response
	HIVE_QUERY_INVALID_OPERATION_HANDLE,
	HIVE_OPERATION_CANCELLATION_ERR, // error occur when driver cancel a operation
										// at Hiveserver
	HIVE_OPERATION_CLOSING_ERR, // error occur when driver close a operation at
								// Hiveserver
	HIVE_ROW_FETCHING_ERR, // error occur when driver fetches a row from the
							// buffer
							// HIVE Expression Translation
	HIVE_TRANSLATION_ERR, // error occurs when translate the expression to
							// native Hive queries
	HIVE_TRANSLATION_ERR_PARAMETER_DATATYPE_NOT_SUPPORTED, // parameter datatype
															// is not supported
	HIVE_RESULTSET_DATA_RETRIEVING_ERR, // Error occurs when retrieve
										// data from a
										// Hive result set with
										// unsupported data type;
										// for example: try to
										// retrieve a boolean
										// using getString()
	HIVE_TRANSLATION_PREPARE_ERR, // error occurs when build Prepared Statement,
									// other than the query format is invalid
	HIVE_TRANSLATION_STATEMENT_ERR, // error occurs when build simple Statement,
									// i.e. does not take the format check into consideration
	// License
	LICENSE_VALIDATION_ERROR,
	LICENSE_FILE_READ_ERROR,

	// HIVE Query cancellation
	HIVE_QUERY_EXE_CANCEL,

	// HIVE Prepared querying and handling
	HIVE_PARAMETER_QUERY_BUILD_ERR_NUM_OF_PARAMS_MUST_MATCH, // different
																// number of
																// binded line,
																// returning
																// without "?";
																// returning
																// error
	HIVE_PARAMETER_QUERY_BUILD_ERR_WRONG_QUERY_FORMAT, // incorrect execute
														// query format; Cannot
														// handle the query due
														// to incorrect format

	HIVE_PARAMETER_QUERY_DATA_TYPE_ERR_NON_SUPPORT_DATA_TYPE, // Unable to
																// build
																// parameter
																// query due to
																// non support
																// data type
	HIVE_PARAMETER_QUERY_DATA_TYPE_ERR_NULL_DATA_TYPE, // data type from
														// metadata is
														// null--> check meta
														// data etc.

	// Catalog Function
	CONN_PUSHDOWN_CATALOG_FUNCTION_FILTERS_ERROR,
	CREATE_COLUMN_METADATA_ERR, // When creating a Column Metadata this error occurs
	GETCOLUMNS_API_CALL_ERR, // When API call to returning the GetColumns() fails

	CONN_HTTP_PATH_ERR, // no httpPath specified
	CONN_UIDPWD_ERR, // no username specified
	CONN_INVALID_AUTH_MECH_ERROR,
	QUERY_TIMEOUT_ERR,
	CONN_AUTH_MECH_SET_TO_DEFAULT,
	CONN_PARAMETER_NOT_SET,
	CONN_SSL_PARAMS_NOT_SET,
	CONN_THRIFT_COULD_NOT_CONNECT, // Could not open Thrift connection: Check service configuration
									// and retry connection.

	CONN_INVALID_TRANSPORT_MODE_ERROR,
	CONN_INVALID_OPTIMIZED_INSERT_ERROR,
	HIVE_QUERY_EXE_BATCH_ERR, // error when the Prepared query status is not success after
								// execution

	CONN_STRIPCATALOGNAME_ERR, // required catalog name
	CONN_STRIPCATALOGNAME_TYPE_ERR, // required true or false

	CONN_SUPPORT_TIME_ONLY_TIMESTAMP_ERR,
	CONN_SUPPORT_TIME_ONLY_TIMESTAMP_TYPE_ERR, // required true or false

	// Authentication errors
	CONN_KERBEROS_AUTHENTICATION_INVALID_KRB_AUTH_TYPE, // Invalid Auth Mechanism and/or transport mode

	IMPALA_EMPTY_SELECT_LIST_DUE_TO_COMPLEX_COLUMNS_ONLY,

	// Other
	LICENSE_FILE_LOCATION_ERROR,
	CONN_ASYNCEXECPOLLINTERVAL_ERR,
	CONN_SHOW_TABLES_TABLE_NAME_COL_IDX,
	CONN_SHOW_TABLES_IS_TEMP_TABLE_COL_IDX,
	CATALOG_FUNCTION_COL_IDX_ERR,
	CONN_INVALID_CONN_PROP_VAL_ERR,

	DOUBLE_BUFFERED_FETCH_ERR,  // When the consumed ResultSetBufferSet is processed again
	ROWSET_BUFFER_ALREADY_CONSUMED_ERR,    // When trying to set the same Rowset in the ResultSetBufferSet which already exists
	FETCH_END_SEMAPHORE_ERR,    // Something went wrong while waiting on the end semaphore
	HIVE_TRANSLATION_SCALARFN_NOT_SUPPORTED_ERR,
	// Cancel error
	HIVE_OP_CANCEL,
	HIVE_QUERY_NULL_OPERATION_HANDLE,
	CONN_KERBEROS_AUTHENTICATION_FAILED,
	CONN_AUTHENTICATION_FAILED,
	COMM_LINK_FAILURE,
	API_CALL_ERR,
	CANCEL_DELEGATION_TOKEN_ERR,
	GET_DELEGATION_TOKEN_ERR,
	RENEW_DELEGATION_TOKEN_ERR,
	CONN_DELEGATION_TOKEN_FAILED,
	CONN_DELEGATION_TOKEN_DECODE_FAILED,
	UNSUPPORTED_OPERATION_ERR,
	CONN_SESSION_ERR_NO_DETAIL,
	CONN_GET_SERVER_VERSION_ERROR,
	CONN_DYNAMIC_DISCOVERY_GENERAL_ERROR,
	SET_SOCKETTIMEOUT_ERR,
	CONN_DYNAMIC_DISCOVERY_NO_SERVERS,
	CONN_AOSS_STATUS_TIMEOUT_INITIALIZATION_ERROR,
	CONN_DYNAMIC_DISCOVERY_CONNECTION_ERROR,
	CONN_SERVER_VERSION_SET_HIGHEST_ERR,
	ALTUS_CREDENTIAL_FILE_READ_ERROR,
	REQUIRED_PROP_NOT_FOUND,
	/**
	 * The comma after the last constant is legal Java, so a new key can be appended below this
	 * line without editing it.
	 */
	SERVICE_DISCOVERY_MODE_NOT_SUPPORTED,
}

package com.rentatix.rentatix.interfaces;

import android.content.ContentValues;

/**
* Interface common to storable objects in the database
*/
public interface Storable {

  /**
  * get name of table
  * @return a string, the name of the table that the object should be stored in
  */
  String getTableName();

  /**
  * @return string, key of the object
  */
  String getKey();

  /**
  * @return the clause used to filter the object from the table
  */
  String getWhereClause();

  /**
  * @return a ContentValues containing all fields that are stored to the db
  */
  ContentValues toContentValues();

  /**
  * @return a ContentValues containing all fields that are stored to the db, except those of Primary Key
  */
  ContentValues toUpdateValues();

}

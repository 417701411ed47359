// Stand-in for the online database's DatabaseError; the in-memory tree never fails a read.
package com.google.firebase.database;

public class DatabaseError {
}

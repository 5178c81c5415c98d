/*
 * Stand-in for the CallRecord class of the com.aykuttasil.callrecord library, which no registry
 * here serves. CallRecorderService only declares a field of this type and records with
 * MediaRecorder itself, so the class is empty.
 */
package com.aykuttasil.callrecord;

public class CallRecord {
}

/*
 * Java handle for a native collection of face alignment records indexed by face id, created with a
 * maxSize passed straight to native code. push hands a record's handle and the record to the
 * collection, getFaceAlignmentData wraps what native code returns, and release frees the
 * collection once.
 */
package com.torletro.youperfect.jniproxy;

public class UIFaceAlignmentDataAll {
	public UIFaceAlignmentDataAll(int maxSize) {
		this(UIVenusJNI.new_UIFaceAlignmentDataAll(maxSize), true);
	}

	public void push(int face_id, UIFaceAlignmentData faceData) {
        UIVenusJNI.UIFaceAlignmentDataAll_push(nativeHandle, this, face_id, UIFaceAlignmentData.getPointer(faceData), faceData);
    }

    public UIFaceAlignmentData getFaceAlignmentData(int face_id) {
        // Each call yields a separate owning wrapper that the caller must release or leave to the
        // collector.
        return new UIFaceAlignmentData(UIVenusJNI.UIFaceAlignmentDataAll_getFaceAlignmentData(nativeHandle, this, face_id), true);
    }

	protected UIFaceAlignmentDataAll(long cPtr, boolean cMemoryOwn) {
	    owned = cMemoryOwn;
	    nativeHandle = cPtr;
	}

	protected static long getPointer(UIFaceAlignmentDataAll obj) {
	    return (obj == null) ? 0 : obj.nativeHandle;
	}

	@Override
	protected void finalize() {
	    release();
	}

	/* Frees the native object if this wrapper owns it, then clears the handle. */
	public synchronized void release() {
	    if (nativeHandle != 0) {
	      if (owned) {
	        owned = false;
	    	  UIVenusJNI.delete_UIFaceAlignmentDataAll(nativeHandle);
	      }
	      nativeHandle = 0;
	    }
	}

	private long nativeHandle;
	protected boolean owned;
}

/*
 * Serializable base interface that gives implementers a shared TAG constant, built once by
 * createTag.
 */
package app.task;

import java.io.Serializable;

public interface TaskTagged extends Serializable {

  String TAG = createTag();

  static String createTag() {
    return "b";
  }
}

/*
 * Shows a short toast of a string resource, using the application context.
 */
package ui

import android.widget.Toast
import app.AppBase

fun showMessage(resId: Int) = Toast.makeText(AppBase.context, resId, Toast.LENGTH_SHORT).show()

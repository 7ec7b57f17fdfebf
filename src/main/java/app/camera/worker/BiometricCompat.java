/*
 * Static pass-through helpers that call platform biometric-prompt, accessibility and
 * camera-session APIs, so callers reach these framework methods through one class. The two
 * negative-button methods have identical bodies, and the builders and objects returned belong to
 * the caller, since nothing here keeps state between calls.
 */
package app.camera.worker;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.camera2.params.SessionConfiguration;
import android.view.View;

import androidx.camera.camera2.pipe.compat.AndroidCaptureSessionStateCallback;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;

public abstract class BiometricCompat {
	public static void noOpSetup() {
	}

	/**
	 * Only the cast runs, so a result of any other type fails with ClassCastException, and nothing
	 * is returned.
	 */
	public static void checkAuthenticationResult(Object result) {
		BiometricPrompt.AuthenticationResult authResult = (BiometricPrompt.AuthenticationResult) result;
	}

	public static void setAccessibilityHeading(View view) {
		view.setAccessibilityHeading(true);
	}

	/**
	 * The executor given here runs the listener when the negative button is pressed.
	 */
	public static void setNegativeButtonOnExecutor(BiometricPrompt.Builder builder, CharSequence charSequence, ExecutorService executorService, dialog.NegativeButtonListener dialogListener) {
		builder.setNegativeButton(charSequence, executorService, dialogListener);
	}

	public static BiometricPrompt.CryptoObject newCryptoObject(Cipher cipher) {
		return new BiometricPrompt.CryptoObject(cipher);
	}

	public static BiometricPrompt.Builder newBiometricPromptBuilder(Context context) {
		return new BiometricPrompt.Builder(context);
	}

	/**
	 * Arguments pass straight through in the platform constructor's order: session type, output
	 * list, executor, state callback.
	 */
	public static SessionConfiguration newSessionConfiguration(int sessionType, ArrayList outputs, Executor executor, AndroidCaptureSessionStateCallback callback) {
		return new SessionConfiguration(sessionType, outputs, executor, callback);
	}

	public static void setNegativeButton(BiometricPrompt.Builder builder, CharSequence charSequence, ExecutorService executorService, dialog.NegativeButtonListener dialogListener) {
		builder.setNegativeButton(charSequence, executorService, dialogListener);
	}
}

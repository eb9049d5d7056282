package errors;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

/** The error reply of a channel call: the error's text, its class name, its cause and stack. */
public final class ErrorLists {
  public static ArrayList<Object> wrap(Throwable error) {
    StringWriter stack = new StringWriter();
    error.printStackTrace(new PrintWriter(stack));
    return new ArrayList<>(Arrays.asList(error.toString(), error.getClass().getSimpleName(),
        "Cause: " + error.getCause() + ", Stacktrace: " + stack));
  }
}

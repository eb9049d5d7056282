package camera;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import plugin.Messenger;

/** Test doubles: handed-in interfaces answered by method name, and Dart's create handlers. */
public final class Fakes {
  private Fakes() {}

  public static <T> T fake(Class<T> type, BiFunction<String, Object[], Object> answer) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> answer.apply(method.getName(), args)));
  }

  /** Plays Dart's create handler for the api: records each message and replies. */
  static List<List> dart(Messenger messenger, String api) {
    List<List> got = new ArrayList<>();
    messenger.setDartHandler("dev.flutter.pigeon." + api + ".create", (message, reply) -> {
      got.add((List) message);
      reply.send(null);
    });
    return got;
  }
}

/*
 * Declares ServerEngine with a DEFAULT Holder whose getEngine returns
 * DefaultServerEngine.INSTANCE, read once when Holder is initialized.
 */
package app.parser;

public interface ServerEngine extends io.ktor.util.F_2 {

    public static final Holder DEFAULT = Holder.INSTANCE;

    final class Holder {

        static final Holder INSTANCE = new Holder();

        /**
         * Static and final, so every getEngine call returns the same engine.
         */
        private static final ServerEngine engine = DefaultServerEngine.INSTANCE;


        private Holder() {
        }

        public final ServerEngine getEngine() {
            return engine;
        }
    }

}

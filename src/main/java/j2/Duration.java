/*
 * Immutable time span stored as whole seconds plus a nanosecond part. ofMillis and ofNanos keep
 * the nanosecond part between 0 and 999,999,999 by borrowing a second for negative input. Every
 * factory goes through create, which returns the shared ZERO for a zero span. compareTo, equals
 * and hashCode use both fields. toString prints ISO-8601 form such as PT1H2M3.5S.
 */
package j2$.time;

import j$.time.temporal.p_2;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.regex.Pattern;

public final class Duration implements p_2, Comparable<Duration>, Serializable {
    public static final Duration ZERO = new Duration(0, 0);
    private static final BigInteger BI_NANOS_PER_SECOND = BigInteger.valueOf(1000000000);

    private Duration(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    public static Duration ofSeconds(long secondsToAdd, long nanosToAdd) {
        return create(a_2.h(secondsToAdd, a_2.j(nanosToAdd, 1000000000L)), (int) a_2.i(nanosToAdd, 1000000000L));
    }

    /**
     * The OR is zero only when both parts are zero. In that case the shared ZERO is returned,
     * which toString relies on when it checks by identity.
     */
    private static Duration create(long seconds, int nanoAdjustment) {
        if ((seconds | nanoAdjustment) == 0) {
            return ZERO;
        }
        return new Duration(seconds, nanoAdjustment);
    }

    /**
     * Example: -1500 ms gives secs -1 and remainder -500. The remainder becomes 500 and secs
     * becomes -2, which is -2 s plus 0.5 s.
     */
    public static Duration ofMillis(long millis) {
        long secs = millis / 1000;
        int mos = (int) (millis % 1000);
        if (mos < 0) {
            mos += 1000;
            secs--;
        }
        return create(secs, mos * 1000000);
    }

    public static Duration ofNanos(long nanos) {
        long secs = nanos / 1000000000;
        int nos = (int) (nanos % 1000000000);
        if (nos < 0) {
            nos = (int) (nos + 1000000000);
            secs--;
        }
        return create(secs, nos);
    }

    public static Duration ofSeconds(long seconds) {
        return create(seconds, 0);
    }

    private final long seconds;
    private final int nanos;

    @Override
    public int compareTo(Duration other) {
        int cmp = Long.compare(this.seconds, other.seconds);
        if (cmp != 0) {
            return cmp;
        }
        // Both nanosecond values lie between 0 and 999,999,999, so their difference fits in an
        // int.
        return this.nanos - other.nanos;
    }

    @Override
    public boolean equals(Object otherDuration) {
        if (this == otherDuration) {
            return true;
        }
        if (!(otherDuration instanceof Duration)) {
            return false;
        }
        Duration other = (Duration) otherDuration;
        return this.seconds == other.seconds && this.nanos == other.nanos;
    }

    public int hashCode() {
        long j = this.seconds;
        // Folds the 64-bit seconds into 32 bits by XOR-ing the two halves, then mixes in the
        // nanoseconds.
        return ((int) (j ^ (j >>> 32))) + (this.nanos * 51);
    }

    static {
        Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)D)?(T(?:([-+]?[0-9]+)H)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)(?:[.,]([0-9]{0,9}))?S)?)?", 2);
    }

    public final int getNano() {
        return this.nanos;
    }

    public final long getSeconds() {
        return this.seconds;
    }

    public long toMillis() {
        // Integer division drops sub-millisecond nanoseconds, so 1,999,999 ns adds only 1 ms.
        return a_2.h(a_2.k(this.seconds, 1000L), this.nanos / 1000000);
    }

    @Override
    public String toString() {
        if (this == ZERO) {
            return "PT0S";
        }
        // Java's % keeps the sign of the dividend, so each part of a negative span is negative.
        // For example, -3661 s prints as PT-1H-1M-1S.
        long hours = this.seconds / 3600;
        int minutes = (int) ((this.seconds % 3600) / 60);
        int secs = (int) (this.seconds % 60);
        StringBuilder buf = new StringBuilder(24);
        buf.append("PT");
        if (hours != 0) {
            buf.append(hours);
            buf.append('H');
        }
        if (minutes != 0) {
            buf.append(minutes);
            buf.append('M');
        }
        // Whole hours or minutes with no seconds end here, so 3600 s prints as PT1H and not
        // PT1H0S.
        if (secs == 0 && this.nanos == 0 && buf.length() > 2) {
            return buf.toString();
        }
        // A negative span with a fraction is stored as secs plus a positive nanosecond part, so
        // whole seconds are rounded toward zero. When secs is -1, "-0" keeps the sign that 0 would
        // lose.
        if (secs < 0 && this.nanos > 0) {
            if (secs == -1) {
                buf.append("-0");
            } else {
                buf.append(secs + 1);
            }
        } else {
            buf.append(secs);
        }
        if (this.nanos > 0) {
            int pos = buf.length();
            if (secs < 0) {
                // Adding 1e9, or subtracting from 2e9 when negative, gives a 10-digit number whose
                // first digit is replaced by the dot. Example: -1.5 s is secs -2 and nanos
                // 500,000,000, which prints -1, then 1500000000. Stripping zeros leaves 15, and
                // the dot gives PT-1.5S.
                buf.append(2000000000 - this.nanos);
            } else {
                buf.append(this.nanos + 1000000000);
            }
            while (buf.charAt(buf.length() - 1) == '0') {
                buf.setLength(buf.length() - 1);
            }
            buf.setCharAt(pos, '.');
        }
        buf.append('S');
        return buf.toString();
    }
}

package session;

import java.util.Arrays;
import java.util.List;

/**
 * The store product ids of the subscription plans: one list for parents and one for teachers,
 * each with an annual and a monthly plan.
 */
public class SubscriptionRepository {

    private static final List<String> PARENT_PRODUCTS =
            Arrays.asList("bookshelf_annual", "bookshelf_monthly");

    private static final List<String> TEACHER_PRODUCTS =
            Arrays.asList("bookshelf_teacher_annual", "bookshelf_teacher_monthly");

    public List<String> getCurrentSubscriptionMapping(boolean isTeacher) {
        return isTeacher ? TEACHER_PRODUCTS : PARENT_PRODUCTS;
    }
}

package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.Home.*;
import static stubs.server.ReplacementServer.*;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * Calls of membership and payments (AuthEditActivity, AuthListActivity, UserPayActivity).
 * Tables: auths, one per user (uid, name, mobile, info, photo, option, status "10" submitted / "20" certified,
 * tend "yyyy-MM-dd" expiry, create_time), orders of kind "auth" (fkid = the package), "dashang" (fkid, with
 * toid and flag) and "charge"; paying them certifies the user (users.role "10"), records the tip in dashang
 * (as Home describes it) and credits the receiver, or credits the payer's balance. The certificate's seals are the
 * user's cert_materials (as Certs writes them).
 */
final class Membership {
    /** Membership packages: option, years; each year costs YEAR fen. */
    private static final Object[] PACKAGES = {"allyear", 1, "threeyear", 3, "sixyear", 6, "tenyear", 10};
    private static final int YEAR = 10000;

    static void routes() {
        chat("auth/status.json", true, r -> { // empty unless certified
            Map<String, Object> a = certified(r.uid);
            return ok(a == null ? row() : row("name", a.get("name"), "mobile", a.get("mobile"), "info", a.get("info"), "tend", a.get("tend")));
        });
        chat("auth/verify.json", true, r -> {
            if (r.p("name").isEmpty() || !r.p("mobile").matches("1\\d{10}") || years(r.p("feeOption")) == 0) {
                return fail(FAILED, "请填写姓名、正确的手机号并选择认证套餐");
            }
            Map<String, Object> a = find("auths", "uid", r.uid);
            (a == null ? insert("auths", "uid", r.uid, "status", "10", "tend", "", "create_time", now()) : a).putAll(row("name", r.p("name"),
                    "mobile", r.p("mobile"), "info", r.p("info"), "photo", r.p("photo"), "option", r.p("feeOption")));
            return ok("认证资料已提交", null);
        });
        api("auth/pay.json", true, r -> find("auths", "uid", r.uid) == null || years(r.p("feeOption")) == 0 ? fail(FAILED, "请先提交认证资料并选择套餐")
                : ok(prepay(r.uid, "auth", r.p("feeOption"), (long) years(r.p("feeOption")) * YEAR)));
        ON_PAID.put("auth", o -> {
            Map<String, Object> a = find("auths", "uid", o.get("uid")), u = find("users", "uid", o.get("uid"));
            Calendar end = Calendar.getInstance();
            if (String.valueOf(a.get("tend")).compareTo(now().substring(0, 10)) > 0) {
                end.setTime(java.sql.Date.valueOf(String.valueOf(a.get("tend"))));
            }
            end.add(Calendar.YEAR, years(String.valueOf(o.get("fkid"))));
            a.putAll(row("status", "20", "tend", String.format("%tF", end)));
            u.put("role", "20".equals(u.get("role")) ? "20" : "10");
        });
        chat("auth/list.json", true, r -> {
            Map<String, Object> me = find("auths", "uid", r.uid);
            return ok(row("me", me == null ? row() : row("name", me.get("name"), "photo", me.get("photo"), "status", certified(r.uid) == null ? 10 : 20, "tend", me.get("tend")),
                    "list", slice(newest(where("auths", "status", "20"), "create_time").stream()
                            .map(a -> with(card(a.get("uid")), "create_time", a.get("create_time"))).collect(toList()), r.i("page"))));
        });
        chat("auth/load.json", true, r -> {
            Map<String, Object> a = certified(r.uid), m = find("cert_materials", "uid", r.uid);
            return a == null ? fail(FAILED, "尚未通过会员认证")
                    : with(ok(null), "cert", with(view(a), "showbh", "yes"), "material", m == null ? row() : view(m));
        });
        api("pay/dashang.json", true, r -> {
            if (r.i("amount") <= 0 || find("users", "uid", r.p("toid")) == null) {
                return fail(FAILED, "打赏对象或金额有误");
            }
            Map<String, Object> pay = prepay(r.uid, "dashang", r.p("fkid"), r.i("amount"));
            find("orders", "trno", pay.get("trno")).putAll(row("toid", r.p("toid"), "flag", r.p("flag")));
            return ok(pay);
        });
        ON_PAID.put("dashang", o -> {
            insert("dashang", "uid", o.get("uid"), "toid", o.get("toid"), "fkid", o.get("fkid"), "flag", o.get("flag"), "amount", o.get("amount"), "create_time", now());
            credit(String.valueOf(o.get("toid")), (long) o.get("amount"));
        });
        api("user/charge.json", true, r -> r.i("amount") <= 0 ? fail(FAILED, "充值金额有误") : ok(prepay(r.uid, "charge", r.uid, r.i("amount"))));
        ON_PAID.put("charge", o -> credit(String.valueOf(o.get("uid")), (long) o.get("amount")));
    }

    /** Years of a package, 0 if there is none such. */
    private static int years(String option) {
        int i = Arrays.asList(PACKAGES).indexOf(option);
        return i < 0 ? 0 : (int) PACKAGES[i + 1];
    }

    /** The user's certification if it is paid and not expired, else null. */
    private static Map<String, Object> certified(String uid) {
        Map<String, Object> a = find("auths", "uid", uid);
        return a != null && "20".equals(a.get("status")) && String.valueOf(a.get("tend")).compareTo(now().substring(0, 10)) >= 0 ? a : null;
    }
}

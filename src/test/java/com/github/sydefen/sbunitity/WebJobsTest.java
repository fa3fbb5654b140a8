/*
 * Runs the login, rights and logging helpers inside a booted MVC context and drives it through
 * MockMvc. The /session endpoints store and read the LoginInfo and rights through LoginMgr.
 * RightsConfig refuses /order and /api calls that lack a login or a matching right code, and
 * LogAspectImpl prints OrderController calls. Other tests resolve a handler and call RightsUtli
 * directly to pin down the right code each RightTag demands. LoginMgr's Redis setting and the
 * thread's request context outlive a test, so the after-each step clears both.
 */
package com.github.sydefen.sbunitity;

import com.github.sydefen.sbunitity.helper.auth.LoginInfo;
import com.github.sydefen.sbunitity.helper.auth.LoginMgr;
import com.github.sydefen.sbunitity.helper.auth.RightTag;
import com.github.sydefen.sbunitity.helper.auth.RightsUtli;
import com.github.sydefen.sbunitity.helper.auth.TLogical;
import com.github.sydefen.sbunitity.helper.auth.TUserType;
import com.github.sydefen.sbunitity.http.HttpResult;
import com.github.sydefen.sbunitity.tools.JsonHelper;
import com.github.sydefen.sbunitity.tools.LogAspect;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.ServletRequestPathUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Login, permission checks and request logging in a Spring MVC application as a user of the
 * library writes one: controllers, a rights interceptor and a LogAspect subclass.
 */
@SpringBootTest(classes = TestApplication.class)
@AutoConfigureMockMvc
@Import({SessionController.class, OrderController.class, ShopController.class, RightsConfig.class, LogAspectImpl.class})
@ExtendWith(OutputCaptureExtension.class)
class WebJobsTest {
    @Autowired
    private MockMvc mvc;
    @Autowired
    private StringRedisTemplate redis;
    @Autowired
    private RequestMappingHandlerMapping handlerMapping;

    @AfterEach
    void forgetRedis() {
        LoginMgr.setRedisTemplate(null);
        RequestContextHolder.resetRequestAttributes();
    }

    // Logs in through the real endpoint on a fresh session and fails unless the result is "0". The
    // returned session carries the login into later requests.
    private MockHttpSession login(String userId, String userType, String rights) throws Exception {
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post("/session/login").session(session)
                .param("userId", userId).param("userType", userType).param("rights", rights))
                .andExpect(jsonPath("$.result").value("0"));
        return session;
    }

    // Reads only the "result" field of the JSON body, so interceptor refusals and handler results
    // are compared the same way.
    private String result(MockHttpServletRequestBuilder request) throws Exception {
        return (String) JsonHelper.toMap(mvc.perform(request).andReturn().getResponse().getContentAsString()).get("result");
    }

    // Checks rights without the interceptor or a login. The request gets the given rights and a
    // LoginInfo holding only the user type, and the handler that the MVC mapping picks for the
    // method and URL is then checked directly.
    private boolean allowed(String method, String url, String userType, String moduleId, String... rights) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(method, url);
        // getHandler matches against a parsed request path, which a hand-built request lacks until
        // it is parsed and cached here.
        ServletRequestPathUtils.parseAndCache(request);
        LoginMgr.setRights(request, new HashSet<>(Arrays.asList(rights)));
        LoginInfo info = new LoginInfo();
        info.setUserType(userType);
        Object handler = handlerMapping.getHandler(request).getHandler();
        return RightsUtli.checkInterceptorRights(request, handler, info, moduleId);
    }

    @Test
    void loginSessionAnswersLaterRequests() throws Exception {
        // Only this test gives LoginMgr a Redis template. The assertions below expect a second
        // login of the same user to end the first session, and expect logout to delete the
        // sessionid/u1 key.
        LoginMgr.setRedisTemplate(redis);
        MockHttpSession first = login("u1", "Member", "order@add,order");
        mvc.perform(get("/session/me").session(first))
                .andExpect(jsonPath("$.data.login").value(true))
                .andExpect(jsonPath("$.data.userId").value("u1"))
                .andExpect(jsonPath("$.data.userType").value("Member"))
                .andExpect(jsonPath("$.data.mobile").value("13800000000"))
                .andExpect(jsonPath("$.data.appId").value("app-u1"))
                .andExpect(jsonPath("$.data.dept").value("sales"))
                .andExpect(jsonPath("$.data.rights.length()").value(2))
                .andExpect(jsonPath("$.data.canAdd").value(true));

        // A new session for u1 takes over: the first session now gets NO_LOGIN while the second
        // still answers "0".
        MockHttpSession second = login("u1", "Member", "");
        assertEquals(HttpResult.NO_LOGIN, result(get("/session/me").session(first)));
        assertEquals("0", result(get("/session/me").session(second)));
        mvc.perform(post("/session/logout").session(second));
        assertEquals(HttpResult.NO_LOGIN, result(get("/session/me").session(second)));
        assertFalse(redis.hasKey("sessionid/u1"));
    }

    @Test
    void interceptorChecksRights() throws Exception {
        // Without a session there is no LoginInfo, so the interceptor answers NO_LOGIN before any
        // right is checked.
        assertEquals(HttpResult.NO_LOGIN, result(get("/order/any")));
        MockHttpSession clerk = login("u2", "Member", "order@add");
        assertEquals("0", result(post("/order/add").session(clerk).contentType(MediaType.APPLICATION_JSON).content("{}")));
        // /order/any has only the class tag, which asks for the code order that this clerk lacks.
        assertEquals(HttpResult.NO_PERMISSION, result(get("/order/any").session(clerk)));
        // moduleId turns the code into m1:order@add. The refusal comes before the body is read, so
        // no JSON content is needed.
        assertEquals(HttpResult.NO_PERMISSION, result(post("/order/add").param("moduleId", "m1").session(clerk)));
        assertEquals("0", result(get("/order/any").session(login("u3", "SysAdmin", ""))));
    }

    @Test
    void rightCodesFollowTheTags() throws Exception {
        // With the class and method tags both "@", /order/add needs order@add; the bare class code
        // order does not cover it.
        assertTrue(allowed("POST", "/order/add", "Member", null, "order@add"));
        assertFalse(allowed("POST", "/order/add", "Member", null, "order"));
        // A module id prefixes the code as m1:order@add, and the unprefixed code then no longer
        // matches.
        assertTrue(allowed("POST", "/order/add", "Member", "m1", "m1:order@add"));
        assertFalse(allowed("POST", "/order/add", "Member", "m1", "order@add"));
        // "$" asks for the whole path without its leading slash, while "$@" on /order/view yields
        // the same order@view form as "@".
        assertTrue(allowed("GET", "/order/items/list", "Member", null, "order/items/list"));
        assertTrue(allowed("GET", "/order/view", "Member", null, "order@view"));
        // A method without its own tag falls back to the class code.
        assertTrue(allowed("GET", "/order/any", "Member", null, "order"));
        // Under the class tag "$", codes keep the leading slash: /api/shop/items for "$$" and
        // /api/shop@open for "@". The short shop@open therefore fails.
        assertTrue(allowed("GET", "/api/shop/items", "Member", null, "/api/shop/items"));
        assertTrue(allowed("GET", "/api/shop/open", "Member", null, "/api/shop@open"));
        assertFalse(allowed("GET", "/api/shop/open", "Member", null, "shop@open"));
        // An untagged controller needs no rights, and a SysAdmin passes tagged methods holding
        // none.
        assertTrue(allowed("GET", "/session/me", "Member", null));
        assertTrue(allowed("GET", "/api/shop/open", "SysAdmin", null));
        LoginInfo member = new LoginInfo();
        member.setUserType("Member");
        // A handler that is not a controller method is refused for a Member.
        assertFalse(RightsUtli.checkInterceptorRights(new MockHttpServletRequest(), new Object(), member, null));
    }

    @Test
    void userTypesCombineWithCodes() throws Exception {
        // With OR, either the EntAdmin type or the report.read code is enough, and a Member
        // without the code fails.
        assertTrue(allowed("GET", "/order/report", "EntAdmin", null));
        assertTrue(allowed("GET", "/order/report", "Member", null, "report.read"));
        assertFalse(allowed("GET", "/order/report", "Member", null));
        // With AND, both the SysUser type and the audit code are required.
        assertTrue(allowed("GET", "/order/audit", "SysUser", null, "audit"));
        assertFalse(allowed("GET", "/order/audit", "SysUser", null));
        assertFalse(allowed("GET", "/order/audit", "Member", null, "audit"));
        // close names only a type, so the type alone decides and the class code order does not
        // help a Member.
        assertFalse(allowed("GET", "/order/close", "Member", null, "order"));
        assertTrue(allowed("GET", "/order/close", "SysUser", null));
        // The "*" tag admits any user type without codes.
        assertTrue(allowed("GET", "/order/free", "Member", null));
        assertFalse(allowed("GET", "/order/staff", "Member", null));
        assertTrue(allowed("GET", "/order/staff", "EntAdmin", null));
    }

    @Test
    void checkRightsReadsTheSessionRights() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Binding this request to the thread lets the static checkRights calls find the rights
        // without a request argument.
        LoginMgr.setRights(request, new HashSet<>(Arrays.asList("m1:order@add", "shop")));
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        // Only the module-prefixed code is held, so the module id must be given. shop matches
        // alone, but adding a second argument changes the code and it fails.
        assertTrue(RightsUtli.checkRights("order", "add", "m1"));
        assertFalse(RightsUtli.checkRights("order", "add", null));
        assertTrue(RightsUtli.checkRights("shop"));
        assertFalse(RightsUtli.checkRights("shop", "m1"));
    }

    @Test
    void userTypeHelpersClassify() {
        // The type checks ignore letter case, as the lowercase and uppercase inputs show.
        assertTrue(TUserType.isEntUser("entadmin"));
        assertFalse(TUserType.isEntUser(TUserType.Member));
        assertTrue(TUserType.isSysUser(TUserType.SysAdmin));
        assertTrue(TUserType.isSysAdmin("SYSADMIN"));
        assertFalse(TUserType.isSysAdmin(TUserType.SysUser));
        assertTrue(TUserType.isBiz(TUserType.Store));
        assertTrue(TUserType.isMember("member"));
        assertTrue(TUserType.Agent.equals("Agent"));
        assertEquals(TUserType.Mall, TUserType.parseUserType("Mall"));
    }

    @Test
    void logAspectLogsCalls(CapturedOutput output) throws Exception {
        // A SysAdmin passes the interceptor, so every request below reaches OrderController and
        // its aspect. The captured output grows through the test.
        MockHttpSession admin = login("u4", "SysAdmin", "");
        mvc.perform(get("/order/items/list").param("page", "2").param("size", "10").session(admin));
        assertTrue(output.getOut().contains("请求 : GET"));
        assertTrue(output.getOut().contains("URL : http://localhost/order/items/list"));
        assertTrue(output.getOut().contains("源IP : 127.0.0.1"));
        assertTrue(output.getOut().contains("方法 : " + OrderController.class.getName() + ".list"));
        // Parameters are logged as name = value pairs, each ending in "; ", and the return value
        // is logged as the result's JSON.
        assertTrue(output.getOut().contains("参数 ：page = 2; size = 10; "));
        assertTrue(output.getOut().contains("返回值 : {\"success\":true,\"result\":\"0\",\"msg\":\"Success\",\"data\":\"2/10\"}"));
        assertTrue(output.getOut().matches("(?s).*请求结束\\(\\d+ms\\).*"));

        mvc.perform(post("/order/add").session(admin).contentType(MediaType.APPLICATION_JSON).content("{\"sku\":\"A1\"}"));
        // For a JSON body, the parameter line shows the body text as sent.
        assertTrue(output.getOut().contains("参数 ：{\"sku\":\"A1\"}"));
        // view throws and MockMvc rethrows the failure from perform, after the after-throwing
        // advice has printed its message.
        assertThrows(Exception.class, () -> mvc.perform(get("/order/view").session(admin)));
        assertTrue(output.getOut().contains("方法执行异常 : view failed"));
    }
}

@RestController
@RequestMapping("/session")
class SessionController {
    /**
     * Fixes the mobile number, builds the app id from the user id and adds a dept extension value.
     * Rights are split on commas, so "" becomes one empty code.
     */
    @PostMapping("/login")
    public HttpResult login(HttpServletRequest request, @RequestParam String userId, @RequestParam String userType,
                            @RequestParam(defaultValue = "") String rights) {
        LoginInfo info = new LoginInfo();
        info.setUserId(userId);
        info.setUserType(userType);
        info.setMobile("13800000000");
        info.setAppId("app-" + userId);
        info.setExtData(Collections.singletonMap("dept", "sales"));
        LoginMgr.setLoginInfo(request, info, true);
        LoginMgr.setRights(request, new HashSet<>(Arrays.asList(rights.split(","))));
        return HttpResult.success();
    }

    @GetMapping("/me")
    public HttpResult me(HttpServletRequest request) {
        // Only this call takes the request. The LoginMgr calls below read the request that the
        // dispatcher binds to the thread.
        if (LoginMgr.getLoginInfo(request, true) == null) {
            return HttpResult.error_NoLogin();
        }
        Map<String, Object> me = new HashMap<>();
        me.put("login", LoginMgr.isLogin());
        me.put("userId", LoginMgr.getLoginUserId());
        me.put("userType", LoginMgr.getUserType());
        me.put("mobile", LoginMgr.getMobile());
        me.put("appId", LoginMgr.getAppId());
        // An instance call rather than a static one, yet it still sees the logged-in user's dept.
        me.put("dept", new LoginMgr().getExtData("dept"));
        me.put("rights", LoginMgr.getRights());
        me.put("canAdd", RightsUtli.checkRights("order", "add", null));
        return HttpResult.success(me);
    }

    @PostMapping("/logout")
    public HttpResult logout() {
        // Clears the login for the thread's current request, with no request argument.
        LoginMgr.cleanLoginInfo();
        return HttpResult.success();
    }
}

/**
 * The class tag "@" makes order the base code. The method tags below choose how each method's code
 * is built or which user types pass.
 */
@RestController
@RequestMapping("/order")
@RightTag("@")
class OrderController {
    @PostMapping("/add")
    @RightTag("@")
    public HttpResult add(@RequestBody Map<String, Object> order) {
        return HttpResult.success(order);
    }

    @GetMapping("/items/list")
    @RightTag("$")
    public HttpResult list(@RequestParam String page, @RequestParam String size) {
        return HttpResult.success(page + "/" + size);
    }

    @GetMapping("/view")
    @RightTag("$@")
    public HttpResult view() {
        // Always throws, so the log test can see the after-throwing line carrying this message.
        throw new IllegalStateException("view failed");
    }

    @GetMapping("/any")
    public HttpResult any() {
        return HttpResult.success();
    }

    @GetMapping("/report")
    @RightTag(value = "report.read", userTypes = "EntAdmin", logical = TLogical.OR)
    public HttpResult report() {
        return HttpResult.success();
    }

    @GetMapping("/audit")
    @RightTag(value = "audit", userTypes = "SysUser", logical = TLogical.AND)
    public HttpResult audit() {
        return HttpResult.success();
    }

    @GetMapping("/close")
    @RightTag(userTypes = "SysUser", logical = TLogical.AND)
    public HttpResult close() {
        return HttpResult.success();
    }

    @GetMapping("/staff")
    @RightTag(userTypes = "EntAdmin")
    public HttpResult staff() {
        return HttpResult.success();
    }

    @GetMapping("/free")
    @RightTag("*")
    public HttpResult free() {
        return HttpResult.success();
    }
}

/**
 * The class tag "$" keeps the full /api/shop path, leading slash included, in this controller's
 * codes.
 */
@RestController
@RequestMapping("/api/shop")
@RightTag("$")
class ShopController {
    @GetMapping("/items")
    @RightTag("$$")
    public HttpResult items() {
        return HttpResult.success();
    }

    @GetMapping("/open")
    @RightTag("@")
    public HttpResult open() {
        return HttpResult.success();
    }
}

/**
 * Registers itself as the interceptor for /order and /api only, so the /session endpoints run
 * unchecked.
 */
@Configuration
class RightsConfig implements WebMvcConfigurer, HandlerInterceptor {
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(this).addPathPatterns("/order/**", "/api/**");
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        LoginInfo info = LoginMgr.getLoginInfo(request, true);
        // A missing login gives NO_LOGIN. Otherwise a failed check, which includes the optional
        // moduleId parameter, gives NO_PERMISSION, and a pass leaves the refusal null.
        HttpResult refusal = info == null ? HttpResult.error_NoLogin()
                : RightsUtli.checkInterceptorRights(request, handler, info, request.getParameter("moduleId")) ? null
                : HttpResult.error_NoPermission();
        if (refusal == null) {
            return true;
        }
        // The refusal goes into the body as JSON and false stops the handler. The status is left
        // as it is, so callers read the outcome from the result field.
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(JsonHelper.toStr(refusal));
        return false;
    }
}

/**
 * Binds LogAspect's logging to public OrderController methods by redeclaring each advice with this
 * pointcut and passing straight to the parent. Calls to the other controllers are not logged.
 */
@Aspect
class LogAspectImpl extends LogAspect {
    @Pointcut("execution(public * com.github.sydefen.sbunitity.OrderController.*(..))")
    public void authAspect() {
    }

    @Before("authAspect()")
    public void doBefore(JoinPoint jp) throws Throwable {
        super.doBefore(jp);
    }

    @AfterReturning(pointcut = "authAspect()", returning = "ret")
    public void doAfterReturning(Object ret) throws Throwable {
        super.doAfterReturning(ret);
    }

    @AfterThrowing(pointcut = "authAspect()", throwing = "ex")
    public void doAfterThrowing(JoinPoint jp, Exception ex) {
        super.doAfterThrowing(jp, ex);
    }

    @After("authAspect()")
    public void doAfter(JoinPoint jp) {
        super.doAfter(jp);
    }
}

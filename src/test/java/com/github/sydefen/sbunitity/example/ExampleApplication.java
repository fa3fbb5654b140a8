package com.github.sydefen.sbunitity.example;

import com.github.sydefen.sbunitity.dao.CondGroup;
import com.github.sydefen.sbunitity.dao.DField;
import com.github.sydefen.sbunitity.dao.DTable;
import com.github.sydefen.sbunitity.dao.TKeyType;
import com.github.sydefen.sbunitity.dao.impl.DaoEx;
import com.github.sydefen.sbunitity.helper.auth.LoginInfo;
import com.github.sydefen.sbunitity.helper.auth.LoginMgr;
import com.github.sydefen.sbunitity.helper.auth.RightTag;
import com.github.sydefen.sbunitity.helper.auth.RightsUtli;
import com.github.sydefen.sbunitity.helper.datasource.DBConfigManager;
import com.github.sydefen.sbunitity.helper.datasource.UserHikariDataSource;
import com.github.sydefen.sbunitity.http.HttpResult;
import com.github.sydefen.sbunitity.tools.JsonHelper;
import com.github.sydefen.sbunitity.tools.LogAspect;
import com.github.sydefen.sbunitity.tools.PagerHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The library's example: a note service with login, rights, a per-tenant data source, paging and
 * request logging. Start it with the README's command; settings in src/test/resources/application.properties.
 */
@SpringBootApplication(scanBasePackages = {"com.github.sydefen.sbunitity.example", "com.github.sydefen.sbunitity.dao.impl"})
public class ExampleApplication implements WebMvcConfigurer, HandlerInterceptor {
    // Public fields let the request body bind directly; insert fills the AUTO id, and the whole
    // note is returned to the client.
    @DTable(value = "example_note", alias = "t")
    public static class Note {
        @DField(keyField = TKeyType.AUTO)
        public Long id;
        public String text;
        public String author;
    }

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public DataSource dataSource(StringRedisTemplate redis, @Value("${spring.datasource.url}") String url,
                                 @Value("${spring.datasource.username}") String user, @Value("${spring.datasource.password}") String password) {
        // The manager holds the default connection, used when no other config is picked, plus a
        // Redis source for further configs under the app name "example".
        DBConfigManager configManager = new DBConfigManager();
        configManager.setDefaultConfig("com.mysql.cj.jdbc.Driver", url, user, password);
        configManager.setRedisTemplate(redis, true);
        configManager.setAppName("example");
        UserHikariDataSource dataSource = new UserHikariDataSource();
        dataSource.setConfigManager(configManager);
        return dataSource;
    }

    @Bean
    public CommandLineRunner createTable(JdbcTemplate jdbc, StringRedisTemplate redis) {
        // LoginMgr gets Redis when the bean is built; the table is created only when the runner
        // executes after startup, and IF NOT EXISTS keeps existing notes across restarts.
        LoginMgr.setRedisTemplate(redis);
        return args -> jdbc.execute("CREATE TABLE IF NOT EXISTS example_note (id BIGINT AUTO_INCREMENT PRIMARY KEY, text VARCHAR(200), author VARCHAR(40))");
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // /login lies outside this pattern, so it is reachable without a session.
        registry.addInterceptor(this).addPathPatterns("/notes/**");
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        LoginInfo info = LoginMgr.getLoginInfo(request, true);
        HttpResult refusal = info == null ? HttpResult.error_NoLogin()
                : RightsUtli.checkInterceptorRights(request, handler, info, null) ? null : HttpResult.error_NoPermission();
        if (refusal != null) {
            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().write(JsonHelper.toStr(refusal));
        }
        return refusal == null;
    }
}

@RestController
class LoginController {
    /** rights: comma-separated codes, e.g. note@add,note@list */
    @PostMapping("/login")
    public HttpResult login(HttpServletRequest request, @RequestParam String userId, @RequestParam String userType,
                            @RequestParam(defaultValue = "") String rights) {
        LoginInfo info = new LoginInfo();
        info.setUserId(userId);
        info.setUserType(userType);
        LoginMgr.setLoginInfo(request, info, true);
        // The codes are split on commas; with the empty default, split yields a set holding one
        // empty string.
        LoginMgr.setRights(request, new HashSet<>(Arrays.asList(rights.split(","))));
        return HttpResult.success(info);
    }
}

@RestController
@RightTag("@")
class NoteController {
    @Resource
    private DaoEx daoEx;

    @PostMapping("/notes")
    @RightTag("@")
    public HttpResult add(@RequestBody ExampleApplication.Note note) {
        // The author is taken from the logged-in user, overwriting any value sent in the body.
        note.author = LoginMgr.getLoginUserId();
        daoEx.insert(note);
        return HttpResult.success(note);
    }

    @GetMapping("/notes")
    @RightTag("@")
    public HttpResult list(@RequestParam Map<String, Object> params) {
        // Paging settings come from the query parameters; the empty condition group selects every
        // note.
        return HttpResult.success(daoEx.selectPage(ExampleApplication.Note.class, PagerHelper.getPageReq(params), new CondGroup()));
    }
}

@Aspect
@Component
class NoteLogAspect extends LogAspect {
    @Before("execution(public * com.github.sydefen.sbunitity.example.*Controller.*(..))")
    public void doBefore(JoinPoint jp) throws Throwable {
        super.doBefore(jp);
    }

    @AfterReturning(pointcut = "execution(public * com.github.sydefen.sbunitity.example.*Controller.*(..))", returning = "ret")
    public void doAfterReturning(Object ret) throws Throwable {
        super.doAfterReturning(ret);
    }
}

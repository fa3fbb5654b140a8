/*
 * Writes a log trail around intercepted method calls and is driven by advice methods in a
 * subclass. doBefore logs the HTTP method, URL, client address, target method and arguments, and
 * records a start time. doAfterReturning logs the return value as JSON along with the elapsed
 * time, while doAfterThrowing and doAfter log the failure message and end markers. startTime is
 * the only state shared between these calls, kept per thread, so doBefore has to run before
 * doAfterReturning on the same thread for the duration to mean anything.
 */
package com.github.sydefen.sbunitity.tools;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 *引入Aspect的包，在启动类中使用
 * @EnableAspectJAutoProxy(proxyTargetClass = true)
 * 并创造一个子类，如下
 * @Aspect
 * @Order(value =2)
 * @Component
 * public class LogAspectImpl extends LogAspect{
 *     @Pointcut("execution(public * com.example.controller.*.*(..))")
 *     public void authAspect() {
 *     }
 *     @Before("authAspect()")
 *     public void doBefore(JoinPoint jp) throws Throwable{
 *         super.doBefore(jp);
 *     }
 *     @AfterReturning(pointcut = "authAspect()", returning = "ret")
 *     public void doAfterReturning(Object ret) throws Throwable {
 *         super.doAfterReturning(ret);
 *     }
 *     @AfterThrowing(pointcut = "authAspect()", throwing = "ex")
 *     public void doAfterThrowing(JoinPoint jp, Exception ex) {
 *         super.doAfterThrowing(jp,ex);
 *     }
 *     @After("authAspect()")
 *     public void doAfter(JoinPoint jp) {
 *         super.doAfter(jp);
 *     }
 * }
 *
 */
public abstract  class LogAspect {
    /**
     * The logger is always named after LogAspect, not after the subclass.
     */
    protected Logger logger = LoggerFactory.getLogger(LogAspect.class);
    private final ThreadLocal<Long> startTime = ThreadLocal.withInitial(() -> 0L);

    /**
     * 方法执行前
     * @param jp
     * @throws Throwable
     */
    public void doBefore(JoinPoint jp) throws Throwable{
        logger.info("-------------------------------------开始发起请求-----------------------------------");
        startTime.set(System.currentTimeMillis());
        // 接收到请求，记录请求内容
        String method=null;
        HttpServletRequest request = null;

        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Outside a servlet request thread there are no request attributes, so request details are
        // skipped and method stays null, which sends parameter logging to the JSON branch.
        if (attributes!=null && attributes.getRequest()!=null){
            request = attributes.getRequest();
            // 记录下请求内容
            method  = request.getMethod();
            logger.info("请求 : " + method);
            logger.info("URL : " + request.getRequestURL().toString());
            logger.info("源IP : " + request.getRemoteAddr());
        }
        // 获取切关注方法的信息
        logger.info("方法 : " +jp.getSignature().getDeclaringTypeName() + "." + jp.getSignature().getName());
        // 记录下请求参数，如果是Get的请求
        if ("GET".equalsIgnoreCase(method)){
            StringBuilder sb = new StringBuilder();
            // getParameter logs only the first value of each parameter, giving text like "id = 5;
            // name = a; ".
            for (String key:request.getParameterMap().keySet()){
                sb.append(key+" = "+request.getParameter(key)+"; ");
            }
            logger.info("参数 ：{}",sb.toString());
        }else{
            logger.info("参数 ：{}",objectsToStr(jp.getArgs()));
        }
    }

    /**
     * Service处理完成之后
     * @param ret
     * @throws Throwable
     */
    public void doAfterReturning(Object ret) throws Throwable {
        logger.info("返回值 : {}" ,objectToStr(ret));
        // 处理完请求，返回内容
        long endTime = System.currentTimeMillis();
        // Elapsed time is measured from the most recent doBefore call on this thread.
        logger.info("------------------------------------请求结束({}ms)------------------------------------\n",(endTime-startTime.get()));
    }

    /**
     * 方法执行异常
     * @param jp
     * @param ex
     */
    public void doAfterThrowing(JoinPoint jp, Exception ex) {
        logger.info("方法执行异常 : " + ex.getMessage());
        logger.info("------------------------------------请求异常结束------------------------------------\n");
    }

    /**
     * 写方法执行后的代码
     * @param jp
     */
    public void doAfter(JoinPoint jp) {
        logger.info("------------------------------------请求完全结束------------------------------------\n");
    }

    /**
     * Object序列化成String
     * @param obj
     * @return
     */
    public String objectToStr(Object obj){
        if (obj == null){
            return "";
        }

        // A new ObjectMapper is made per call, and any serialization failure logs as an empty
        // string rather than failing the intercepted call.
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.writeValueAsString(obj);
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * Objects 序列化成String
     * @param objs
     * @return
     */
    public String objectsToStr(Object[] objs){
        if (objs==null||objs.length==0)return  "";

        // A single argument is serialized on its own, so one argument {a:1} logs as {"a":1}, not
        // [{"a":1}].
        if (objs.length == 1){
            return objectToStr(objs[0]);
        }

        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.writeValueAsString(objs);
        }catch (Exception ex){
            return "";
        }
    }

}

/*
 * Decides whether the logged-in user may call a Spring MVC handler. getHandlerRightCodeInfo reads
 * the RightTag on the handler method and on its bean class, expands their tokens against method
 * names, class names and mapping paths, and crosses the class and method parts into lower-cased
 * right codes. checkInterceptorRights weighs the tag's roles against the user type under the
 * AND/OR rule, then looks the codes up in the rights set LoginMgr keeps in the session, optionally
 * prefixed by a module id. The checkRights overloads test one composed key against the same set.
 */
package com.github.sydefen.sbunitity.helper.auth;

import com.github.sydefen.sbunitity.tools.Conv;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.method.HandlerMethod;

public class RightsUtli {
    private static Logger logger = LoggerFactory.getLogger(RightsUtli.class);

    /**
     * Checks run in order: a SysAdmin user type passes, a non-method handler fails, a handler
     * whose tags yield nothing passes, then roles are weighed, then codes.
     */
    public static boolean checkInterceptorRights(HttpServletRequest request, Object handler, LoginInfo loginInfo, String moduleId) {
        if (loginInfo.getUserType().equals(TUserType.SysAdmin.value())) return true;

        if (!(handler instanceof HandlerMethod)) return false;

        RightCodeInfo rightCodeInfo = getHandlerRightCodeInfo(handler);
        if (rightCodeInfo == null) return true;

        boolean hasUserTypeRight = false;
        String[] userTypes = rightCodeInfo.getUserTypes();
        // Roles match ignoring case. Under AND a mismatch denies at once; under OR it only means
        // the right codes must decide.
        if (userTypes != null && userTypes.length > 0) {
            for (String userType : userTypes) {
                if (userType.equalsIgnoreCase(loginInfo.getUserType())) {
                    hasUserTypeRight = true;
                    break;
                }
            }
            if (!hasUserTypeRight && rightCodeInfo.getLogical() == TLogical.AND) {
                logger.error("没有足够的角色权限: {}", listToString(Arrays.asList(userTypes)));
                return false;
            }
        }

        // 没有权限代码时，只按角色判断
        if (rightCodeInfo.getRightCodes() == null) return hasUserTypeRight || userTypes == null || userTypes.length == 0;
        // Codes exist from here on; without codes, the line above grants access only on a role
        // match or when no roles were listed. Under OR a role match is enough.
        if (rightCodeInfo.getLogical() == TLogical.OR && hasUserTypeRight) {
            logger.info("用户属于{}角色，无需再判断权限代码: {}", loginInfo.getUserType(), listToString(rightCodeInfo.getRightCodes()));
            return true;
        }

        // The session rights set must contain at least one of the handler's codes; a null set
        // always denies.
        Set<String> userRightCodes = LoginMgr.getRights(request);
        if (userRightCodes != null) {
            for (String code : rightCodeInfo.getRightCodes()) {
                // With moduleId "shop" and code "order@list", the lookup key is "shop:order@list".
                if (!Conv.isEmpty(moduleId)) code = moduleId + ":" + code;
                if (userRightCodes.contains(code)) return true;
            }
        }
        String msg = String.format("判断权限%s结果：无足够的访问权限", listToString(rightCodeInfo.getRightCodes()));
        logger.error(msg);
        return false;
    }

    private static String listToString(List lst) {
        if (lst == null || lst.size() == 0) return "";
        String sb = null;
        for (Object obj : lst) {
            if (sb == null) sb = obj.toString();
            else sb += (", " + obj.toString());
        }
        return sb;
    }

    /**
     * Builds the key as the class code, then "@" and the method code if given, then the module
     * prefix: ("order", "list", "shop") gives "shop:order@list". The key is not lower-cased here,
     * so it matches only codes stored in the case passed.
     */
    public static boolean checkRights(String classRightCode, String methodRightCode, String moduleId) {
        Set<String> userRightCodes = LoginMgr.getRights();
        if (userRightCodes != null) {
            String key = classRightCode;
            if (!Conv.isEmpty(methodRightCode)) key += "@" + methodRightCode;
            if (!Conv.isEmpty(moduleId)) key = moduleId + ":" + key;
            return userRightCodes.contains(key);
        }
        return false;
    }

    public static boolean checkRights(String rightCode, String moduleId) {
        return checkRights(rightCode, null, moduleId);
    }

    public static boolean checkRights(String rightCode) {
        return checkRights(rightCode, null, null);
    }

    private static RightCodeInfo getHandlerRightCodeInfo(Object handler) {
        HandlerMethod handlerMethod = (HandlerMethod) handler;
        RightCodeInfo results = new RightCodeInfo();

        List<String> methodRightList = new ArrayList<String>();
        boolean methodHasUserType = false;
        boolean methodUseFullMapping = false;
        RightTag methodRightTag = handlerMethod.getMethodAnnotation(RightTag.class);
        if (methodRightTag != null) {
            String[] methodUserTypes = methodRightTag.userTypes();
            // Non-empty method roles, with the method's logical, take priority over the class
            // tag's.
            if (methodUserTypes.length > 0) {
                results.setUserTypes(methodUserTypes);
                results.setLogical(methodRightTag.logical());
                methodHasUserType = true;
            }
            for (String v : methodRightTag.value()) {
                if ("*".equals(v)) continue;
                if ("@".equals(v))
                    methodRightList.add("@" + handlerMethod.getMethod().getName());
                else if ("$".equals(v) || "$$".equals(v) || "$@".equals(v)) {
                    // "$" keeps each method mapping path, "$@" keeps only the text after its last
                    // slash as a name, and "$$" keeps the path and also has the class
                    // RequestMapping added as a prefix below. For @GetMapping("/order/list"), "$@"
                    // gives "@list" and "$" gives "$/order/list".
                    List<String> rightList = getMethodMappings(handlerMethod);
                    boolean cutUrlPrefix = false;
                    if ("$$".equals(v)) methodUseFullMapping = true;
                    else if ("$@".equals(v)) cutUrlPrefix = true;
                    for (String s : rightList) {
                        if (cutUrlPrefix) {
                            int npos = s.lastIndexOf("/");
                            if (npos >= 0) s = s.substring(npos + 1);
                            methodRightList.add("@" + s);
                        } else {
                            methodRightList.add("$" + s);
                        }
                    }
                } else if ("".equals(v)) methodRightList.add("");
                else methodRightList.add(v);
            }
        } else methodRightList.add("");
        // A method tag holding only "*" and no roles yields null, which checkInterceptorRights
        // treats as no restriction. Without a method tag the list holds "", so class codes alone
        // apply.
        if (methodRightList.size() == 0 && !methodHasUserType) return null;

        List<String> classRightList = new ArrayList<String>();
        RightTag classRightTag = AnnotationUtils.findAnnotation(handlerMethod.getBean().getClass(), RightTag.class);
        if (classRightTag != null) {
            if (!methodHasUserType) {
                // May set an empty array together with the class's logical; an empty role list
                // leaves the decision to the right codes.
                results.setUserTypes(classRightTag.userTypes());
                results.setLogical(classRightTag.logical());
            }

            for (String v : classRightTag.value()) {
                if ("*".equals(v)) continue;
                if ("@".equals(v)) {
                    // The simple class name is cut before "Controll", or else before "$$" as in
                    // generated proxy names: "OrderController" gives "Order". A cut at position
                    // zero leaves the name whole.
                    String moduleName = handlerMethod.getBean().getClass().getSimpleName();
                    int pos1 = moduleName.indexOf("Controll");
                    if (pos1 < 0) pos1 = moduleName.indexOf("$$");
                    if (pos1 > 0) moduleName = moduleName.substring(0, pos1);
                    classRightList.add(moduleName);
                } else if ("$".equals(v)) {
                    RequestMapping requestMapping = AnnotationUtils.findAnnotation(handlerMethod.getBean().getClass(), RequestMapping.class);
                    if (requestMapping != null) classRightList.addAll(Arrays.asList(requestMapping.value()));
                    // Clearing the flag keeps the class mapping from being added a second time at
                    // the full-mapping step below.
                    methodUseFullMapping = false;
                } else if ("$@".equals(v)) {
                    RequestMapping requestMapping = AnnotationUtils.findAnnotation(handlerMethod.getBean().getClass(), RequestMapping.class);
                    if (requestMapping != null) {
                        for (String s : requestMapping.value()) {
                            int npos = s.lastIndexOf("/");
                            if (npos >= 0) s = s.substring(npos + 1);
                            classRightList.add(s);
                        }
                    }
                } else classRightList.add(v);
            }
        }

        if (methodUseFullMapping) {
            RequestMapping requestMapping = AnnotationUtils.findAnnotation(handlerMethod.getBean().getClass(), RequestMapping.class);
            if (requestMapping != null) {
                classRightList.addAll(Arrays.asList(requestMapping.value()));
            }
        }

        // An empty class part keeps the cross-product below from dropping the method codes.
        if (classRightList.size() == 0) classRightList.add("");

        // 组合类权限与方法权限，生成最终的权限代码
        for (String classRight : classRightList) {
            for (String v : methodRightList) {
                // With no class part, a method token loses its marker: "@list" becomes "list" and
                // "$/order/list" becomes "/order/list"; the "" token adds nothing.
                if (classRight.isEmpty()) {
                    if (!Conv.isEmpty(v)) {
                        if (v.startsWith("@") || v.startsWith("$"))
                            results.addRightCode(v.substring(1).toLowerCase());
                        else results.addRightCode(v.toLowerCase());
                    }
                    continue;
                }
                if (Conv.isEmpty(v)) {
                    results.addRightCode(classRight.toLowerCase());
                    continue;
                }
                // With class part "Order", "@list" gives "order@list" and "$/list" gives
                // "order/list"; a literal code ignores the class part.
                char ch = v.charAt(0);
                if (ch == '@') {
                    results.addRightCode(classRight.toLowerCase() + v.toLowerCase());
                } else if (ch == '$') {
                    results.addRightCode(classRight.toLowerCase() + v.substring(1).toLowerCase());
                } else results.addRightCode(v.toLowerCase());
            }
        }
        return results;
    }

    /**
     * Collects path values from the RequestMapping, GetMapping, PostMapping, DeleteMapping and
     * PutMapping annotations declared on the method, recognised by lower-cased type name; other
     * annotations are skipped.
     */
    private static List<String> getMethodMappings(HandlerMethod handlerMethod) {
        Annotation[] annotations = handlerMethod.getMethod().getDeclaredAnnotations();
        List<String> results = new ArrayList<>();
        if (annotations != null && annotations.length > 0) {
            for (Annotation annotation : annotations) {
                String mappingType = annotation.annotationType().getName().toLowerCase();
                String[] mappingValues = null;
                if (mappingType.contains("requestmapping"))
                    mappingValues = ((RequestMapping) annotation).value();
                else if (mappingType.contains("getmapping"))
                    mappingValues = ((GetMapping) annotation).value();
                else if (mappingType.contains("postmapping"))
                    mappingValues = ((PostMapping) annotation).value();
                else if (mappingType.contains("deletemapping"))
                    mappingValues = ((DeleteMapping) annotation).value();
                else if (mappingType.contains("putmapping"))
                    mappingValues = ((PutMapping) annotation).value();
                else continue;
                results.addAll(Arrays.asList(mappingValues));
                if (annotations.length == 1) return results;
            }
        }
        return results;
    }

}

/*
 * Reflection helpers that create beans and read or write their properties through public
 * constructors, getters and setters. Accessor names are "get" or "set" plus the property name with
 * its first character upper-cased, so the property "name" uses getName and setName.
 */
package hik.business.ga.webapp.plugin.excel.excelhelper;

import hik.business.ga.common.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>
 * Description: excel反射工具类
 */
public class ExcelReflect {

    /**
     * 创建对象.
     *
     * @param target    创建对象所对应的Bean
     * @param paramsType    构造方法的参数类型的Class对象数组
     * @param params    构造方法的参数值
     * @return 新建的对象
     */
    public static <T> T invokeConstructor(Class<T> target
            , Class<?>[] paramsType, Object[] params)
            throws NoSuchMethodException, SecurityException
            , InstantiationException, IllegalAccessException
            , IllegalArgumentException, InvocationTargetException {

        // getConstructor finds only a public constructor whose parameter types match paramsType
        // exactly.
        Constructor<T> constructor = target.getConstructor(paramsType);
        return constructor.newInstance(params);
    }

    /**
     * 调用bean的getter方法来获取该bean相应属性的值.
     *
     * @param bean  调用方法所对应的对象
     * @param fieldName 属性名
     * @return 属性值（Object类型可自行转换）
     */
    public static <T> Object invokeGetter(T bean, String fieldName) throws
            NoSuchMethodException, SecurityException, IllegalAccessException
            , IllegalArgumentException, InvocationTargetException {

        String methodName = "get" + StringUtils.firstCharUpperCase(fieldName);

        Class targetClazz = bean.getClass();
        // getMethod searches public methods, inherited ones included, taking no parameters; a
        // missing getter throws NoSuchMethodException.
        Method method = targetClazz.getMethod(methodName);
        return method.invoke(bean);
    }

    /**
     * 调用bean的setter方法来设置该bean相应属性的值.
     *
     * @param bean  调用方法所对应的对象
     * @param fieldName 属性名
     * @param fieldValue    要设置的属性值
     */
    public static <T> void invokeSetter(T bean
            , String fieldName, Object fieldValue) throws
            NoSuchFieldException, SecurityException, NoSuchMethodException
            , IllegalAccessException, IllegalArgumentException
            , InvocationTargetException {
        String methodName = "set" + StringUtils.firstCharUpperCase(fieldName);
        Class targetClazz = bean.getClass();
        // The field must be declared on the bean's own class, as getDeclaredField does not search
        // superclasses; its type picks the setter overload.
        Field targetField = targetClazz.getDeclaredField(fieldName);
        Class fieldType = targetField.getType();
        Method method = targetClazz.getMethod(methodName, fieldType);
        // For a primitive parameter, invoke unboxes a wrapper such as Integer; a null or
        // unconvertible value throws IllegalArgumentException.
        method.invoke(bean, fieldValue);
    }
}

package unnamed;

/**
 * 加密类的工厂
 */
public interface EncrypterFactory {

    /**
     * 创建加密类
     * @return 加密类
     */
    EncrypterPrimitive create(
            EncrypterParams keysetHandle,
            String first,
            String second
    );
}

// Stand-in for DataFixerUpper's DataResult: either a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // This calls the message supplier at once, unlike DataFixerUpper, which keeps it and
        // builds the text only when read.
        return new DataResult<>(null, message.get());
    }

    public record Error<R>(String message) {
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return isError() ? Optional.of(new Error<>(message)) : Optional.empty();
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) throw exception.apply(message);
        return value;
    }

    public R orElse(R other) {
        return isSuccess() ? value : other;
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(message);
        // Errors never carry a partial value here, so any error gives an empty Optional.
        return result();
    }

    public Optional<R> resultOrPartial() {
        return result();
    }

    @SuppressWarnings("unchecked")
    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return isSuccess() ? success(f.apply(value)) : (DataResult<U>) this;
    }

    @SuppressWarnings("unchecked")
    public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> f) {
        return isSuccess() ? f.apply(value) : (DataResult<U>) this;
    }

    public DataResult<R> mapError(Function<String, String> f) {
        return isSuccess() ? this : new DataResult<>(null, f.apply(message));
    }

    public DataResult<R> ifSuccess(Consumer<? super R> c) {
        if (isSuccess()) c.accept(value);
        return this;
    }

    public DataResult<R> ifError(Consumer<Error<R>> c) {
        error().ifPresent(c);
        return this;
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult[" + value + "]" : "DataResult.Error[" + message + "]";
    }
}

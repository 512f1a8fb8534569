// Stand-in for Minecraft's Block: default state, state definition, ids and the hooks the mod overrides.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

/**
 * Hands out state ids in construction order and reads loot tables straight from classpath JSON,
 * instead of going through a server loot system.
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_INVISIBLE = 4, UPDATE_IMMEDIATE = 8,
            UPDATE_KNOWN_SHAPE = 16, UPDATE_SUPPRESS_DROPS = 32, UPDATE_MOVE_BY_PISTON = 64, UPDATE_NONE = 4, UPDATE_ALL = 3;
    private static final List<BlockState> STATE_IDS = new ArrayList<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        synchronized (STATE_IDS) {
            STATE_IDS.addAll(stateDefinition.getPossibleStates());
        }
        registerDefaultState(stateDefinition.any());
    }

    /**
     * Decodes no properties: the codec yields a new block built from default Properties, while
     * Minecraft's codec reads the block's properties.
     */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    @Override
    protected MapCodec<? extends Block> codec() { return simpleCodec(Block::new); }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { defaultState = state; }
    public final BlockState defaultBlockState() { return defaultState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public static int getId(@Nullable BlockState state) {
        synchronized (STATE_IDS) {
            return state == null ? 0 : Math.max(0, STATE_IDS.indexOf(state));
        }
    }


    /** A box in sixteenths of a block. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity by, ItemStack stack) {}

    /** Called before a player breaks the block; the host then removes it and drops its loot. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }

    /**
     * Only drops loot; Minecraft also awards the mined-block stat and adds food exhaustion here.
     */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be, ItemStack tool) {
        dropResources(state, level, pos, be, player, tool);
    }

    /** Drops the block's loot (see {@link #loot}). */
    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity be,
            @Nullable Entity entity, ItemStack tool) {
        if (level.isClientSide() || state.getBlock().properties().noLoot) return;
        for (ItemStack stack : loot(state)) {
            // Drops appear exactly at the block centre, without the random offset Minecraft gives
            // popped items.
            if (!stack.isEmpty()) level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    /**
     * The block's loot table read from data/<ns>/loot_table/blocks/<path>.json on the classpath: per roll the first
     * "item" entry whose pool and entry conditions hold (only block_state_property is checked); no table: its own item.
     */
    public static List<ItemStack> loot(BlockState state) {
        Identifier id = state.getBlock().key();
        java.io.InputStream in = id == null ? null : Block.class.getClassLoader()
                .getResourceAsStream("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        if (in == null) return List.of(new ItemStack(state.getBlock()));
        com.google.gson.JsonObject table;
        try (java.io.Reader r = new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)) {
            table = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        List<ItemStack> out = new ArrayList<>();
        if (!table.has("pools")) return out;
        for (var p : table.getAsJsonArray("pools")) {
            com.google.gson.JsonObject pool = p.getAsJsonObject();
            if (!holds(state, pool)) continue;
            for (int roll = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1; roll > 0; roll--) {
                for (var e : pool.getAsJsonArray("entries")) {
                    com.google.gson.JsonObject entry = e.getAsJsonObject();
                    if (entry.get("type").getAsString().endsWith("item") && holds(state, entry)) {
                        out.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()))));
                        break;
                    }
                }
            }
        }
        return out;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean holds(BlockState state, com.google.gson.JsonObject part) {
        if (!part.has("conditions")) return true;
        for (var c : part.getAsJsonArray("conditions")) {
            com.google.gson.JsonObject cond = c.getAsJsonObject();
            if (!cond.get("condition").getAsString().endsWith("block_state_property")) continue;
            for (var want : cond.getAsJsonObject("properties").entrySet()) {
                net.minecraft.world.level.block.state.properties.Property prop = state.getBlock().getStateDefinition().getProperty(want.getKey());
                if (prop == null || !state.hasProperty(prop) || !prop.getName(state.getValue(prop)).equals(want.getValue().getAsString())) return false;
            }
        }
        return true;
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        dropResources(state, level, pos, level.getBlockEntity(pos), null, ItemStack.EMPTY);
    }

    @Override
    public Item asItem() { return Item.byBlock(this); }

    public @Nullable Identifier key() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id != null ? id : properties.id != null ? properties.id.location() : null;
    }

    public String getDescriptionId() {
        Identifier id = key();
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    @Override
    public String toString() { return "Block{" + key() + "}"; }
}

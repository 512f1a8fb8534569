// Stand-in for Minecraft's Level: blocks (flat ground, absent = air), block entities and entities held in maps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey(Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = dimensionKey(Identifier.withDefaultNamespace("the_nether"));

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public record Sound(@Nullable Entity except, double x, double y, double z, Object sound, SoundSource source, float volume, float pitch) {}
    public record Particle(ParticleOptions type, double x, double y, double z, int count, boolean server) {}
    public record Event(int type, BlockPos pos, int data) {}
    public record Explosion(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {}

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final RandomSource random;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected long gameTime, dayTime;
    /** The flat ground: absent blocks below this y are grass (top layer) and stone; Integer.MIN_VALUE = void. */
    public int groundY = 64;
    public Difficulty difficulty = Difficulty.NORMAL;
    public Function<BlockPos, Holder<Biome>> biomes = p -> Biome.PLAINS;
    public final WorldBorder worldBorder = new WorldBorder();
    public final EnvironmentAttributeReader environmentAttributes = new EnvironmentAttributeReader();
    /** What the level was asked to play, show or broadcast, in order (tests may read or clear them). */
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Event> events = new ArrayList<>();
    /** Block events sent (type = the event id, data = its param), in order. */
    public final List<Event> blockEvents = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    private int updateDepth;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.random = RandomSource.create(seed);
    }

    public static ResourceKey<Level> dimensionKey(Identifier id) { return ResourceKey.create(Registries.DIMENSION, id); }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return clientSide; }
    public RandomSource getRandom() { return random; }
    /**
     * Always null here, even for a server level; in the game a server level returns its server.
     */
    public @Nullable MinecraftServer getServer() { return null; }

    // -- time -------------------------------------------------------------------------------
    public long getGameTime() { return gameTime; }
    public void setGameTime(long t) { gameTime = t; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long t) { dayTime = t; }
    public boolean isBrightOutside() { long t = Math.floorMod(dayTime, 24000L); return t < 12542 || t > 23460; }
    public Difficulty getDifficulty() { return difficulty; }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Uses game time as the chunk's inhabited time and a moon factor of 1, where the game
        // reads the chunk's inhabited time and the moon phase.
        return new DifficultyInstance(getDifficulty(), getDayTime(), gameTime, 1.0f);
    }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public EnvironmentAttributeReader environmentAttributes() { return environmentAttributes; }
    @Override public Holder<Biome> getUncachedNoiseBiome(int qx, int qy, int qz) { return biomes.apply(new BlockPos(qx << 2, qy << 2, qz << 2)); }

    // -- blocks -----------------------------------------------------------------------------
    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        if (pos.getY() >= groundY || groundY == Integer.MIN_VALUE) return Blocks.AIR.defaultBlockState();
        return (pos.getY() == groundY - 1 ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState();
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = groundY == Integer.MIN_VALUE ? getMinY() : groundY;
        for (BlockPos p : blocks.keySet()) if (p.getX() == x && p.getZ() == z) top = Math.max(top, p.getY() + 1);
        // Leaves still stop MOTION_BLOCKING_NO_LEAVES, and the ocean-floor types stop at any
        // non-air block, where the game skips leaves and, for ocean floor, stops only at
        // motion-blocking blocks.
        boolean motion = type == Heightmap.Types.MOTION_BLOCKING || type == Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, top - 1, z);
        for (; top > getMinY(); top--, p.setY(top - 1)) {
            BlockState s = getBlockState(p);
            if (motion ? s.isSolid() || !s.getFluidState().isEmpty() : !s.isAir()) break;
        }
        return top;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    /** Sets a block; swaps its block entity; then lets the six neighbours update their shape (unless UPDATE_KNOWN_SHAPE). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        pos = pos.immutable();
        blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (old.getBlock() != state.getBlock()) {
            if (be != null) blockEntities.remove(pos).setRemoved();
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity fresh = eb.newBlockEntity(pos, state);
                if (fresh != null) setBlockEntity(fresh);
            }
            state.onPlace(this, pos, old, false);
        } else if (be != null) {
            be.setBlockState(state);
        }
        // Only shape updates run, nested at most 64 deep; neighborChanged is never called here,
        // while the game also notifies neighbours on UPDATE_NEIGHBORS and recurses up to 512 deep.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && updateDepth < 64) {
            updateDepth++;
            try {
                for (Direction d : Direction.values()) {
                    BlockPos np = pos.relative(d);
                    BlockState ns = getBlockState(np);
                    if (ns.isAir()) continue;
                    BlockState updated = ns.updateShape(this, this instanceof ScheduledTickAccess t ? t : new ScheduledTickAccess() {},
                            np, d.getOpposite(), pos, state, random);
                    // As the game does: a neighbour whose shape update turns it to air is destroyed with its drops.
                    if (updated != ns && updated.isAir()) destroyBlock(np, true);
                    else if (updated != ns) setBlock(np, updated, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS));
                }
            } finally {
                updateDepth--;
            }
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        levelEvent(null, LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        // Always leaves air, where the game puts back the block's fluid, so a waterlogged block
        // would become water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** What a player breaking a block does (the game mode's part): playerWillDestroy, remove, then drops unless creative. */
    public boolean playerDestroyBlock(Player player, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity be = getBlockEntity(pos);
        BlockState before = state.getBlock().playerWillDestroy(this, pos, state, player);
        boolean removed = setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (removed && !player.preventsBlockDrops()) {
            before.getBlock().playerDestroy(this, player, pos, before, be, player.getMainHandItem());
        }
        return removed;
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        blockEntities.put(be.getBlockPos(), be);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}

    /** Runs the block event at once (no clients to broadcast to). */
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState s = getBlockState(pos);
        if (s.is(block) && s.triggerEvent(this, pos, id, param)) blockEvents.add(new Event(id, pos.immutable(), param));
    }

    public void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data) { events.add(new Event(type, pos, data)); }
    public void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }

    // -- sounds, particles, explosions ----------------------------------------------------
    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(except, x, y, z, sound, source, volume, pitch));
    }
    public void playSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }
    public void playSound(@Nullable Entity except, BlockPos pos, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos, sound.value(), source, volume, pitch);
    }

    /**
     * Recorded on any level, where the game's addParticle does nothing on a server; the speeds are
     * dropped and the count is 1.
     */
    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z, 1, false));
    }

    /**
     * An explosion that hurts and pushes living entities in reach (2 x radius); blocks are never broken.
     */
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        explosions.add(new Explosion(source, x, y, z, radius, fire, interaction));
        if (clientSide || !(this instanceof net.minecraft.server.level.ServerLevel sl)) return;
        double reach = radius * 2.0;
        Vec3 centre = new Vec3(x, y, z);
        Entity causing = source instanceof Projectile p && p.getOwner() != null ? p.getOwner() : source;
        for (LivingEntity e : getEntitiesOfClass(LivingEntity.class, new AABB(centre, centre).inflate(reach + 1))) {
            double dist = Math.sqrt(e.distanceToSqr(centre)) / reach;
            if (dist > 1.0) continue;
            // No exposure factor, so unlike the game, blocks do not shield, and explosion
            // knockback resistance is ignored. Example radius 4: reach 8, an entity 4 away has
            // impact 0.5 and takes (0.25+0.5)/2×7×8+1 = 22.
            double impact = 1.0 - dist;
            e.hurtServer(sl, e.damageSources().explosion(source, causing), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = e.position().subtract(centre).normalize().scale(impact);
            e.push(push.x, push.y, push.z);
        }
    }

    // -- entities ---------------------------------------------------------------------------
    /** Adds an entity unless EntityJoinLevelEvent is cancelled. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    /** Drops removed entities from the maps. */
    protected void pruneRemoved() { entities.values().removeIf(Entity::isRemoved); }

    public void removeEntity(Entity entity) { entities.remove(entity.getId()); }

    public @Nullable Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public @Nullable Entity getEntity(UUID uuid) {
        return getAllEntities().stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /** Every live entity, in the order they joined. */
    public List<Entity> getAllEntities() { return entities.values().stream().filter(e -> !e.isRemoved()).toList(); }

    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, area, e -> e != except && filter.test(e));
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB area) { return getEntities(except, area, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return getAllEntities().stream().filter(e -> type.isInstance(e) && e.getBoundingBox().intersects(area))
                .map(type::cast).filter(filter).collect(java.util.stream.Collectors.toList());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> true); }

    public List<? extends Player> players() {
        return getAllEntities().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public @Nullable Player getPlayerByUUID(UUID uuid) { return getEntity(uuid) instanceof Player p ? p : null; }

}
